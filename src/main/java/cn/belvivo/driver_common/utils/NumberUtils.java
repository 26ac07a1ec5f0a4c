package cn.belvivo.driver_common.utils;

/**
 * Number checks.
 */
public class NumberUtils {

    /** True when the text is one or more digits. */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("\\d+");
    }
}
