package belvivo.cn.lib_base.utils;

/**
 * lib_base's name for the log facade of belvivo.sdk.log.
 */
public class L extends belvivo.sdk.log.L {
}
