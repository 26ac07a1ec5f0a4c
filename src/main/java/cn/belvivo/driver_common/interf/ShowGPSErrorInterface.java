package cn.belvivo.driver_common.interf;

/**
 * A screen that decides itself whether the GPS error popup may cover it.
 */
public interface ShowGPSErrorInterface {

    boolean notShowGpsError();
}
