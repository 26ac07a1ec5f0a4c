package belvivo.sdk.basis.tool.utils;

/**
 * The sdk's name for lib_base's SizeUtil.
 */
public class SizeUtil extends belvivo.cn.lib_base.utils.SizeUtil {
}
