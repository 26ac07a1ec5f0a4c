package cn.belvivo.driver_common.interf;

/**
 * A screen about one order.
 */
public interface ModuleOrderNo {

    long getOrderNo();
}
