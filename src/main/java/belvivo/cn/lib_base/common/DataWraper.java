package belvivo.cn.lib_base.common;

/**
 * lib_base's name for the sdk's DataWraper.
 */
public class DataWraper extends belvivo.sdk.basis.tool.common.DataWraper {
}
