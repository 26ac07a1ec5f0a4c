package cn.belvivo.driver_common.mvp;

/**
 * The screen side of a contract, paired with its presenter type.
 */
public interface BaseView<P> {
}
