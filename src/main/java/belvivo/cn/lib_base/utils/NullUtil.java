package belvivo.cn.lib_base.utils;

/**
 * Null checks.
 */
public class NullUtil {

    /** True for null, "" and "null". */
    public static boolean em(String text) {
        return text == null || text.length() == 0 || "null".equals(text);
    }
}
