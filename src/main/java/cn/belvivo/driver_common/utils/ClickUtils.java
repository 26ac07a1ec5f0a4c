package cn.belvivo.driver_common.utils;

/**
 * Tells a repeated tap from a new one.
 */
public class ClickUtils {

    public static final long MIN_CLICK_INTERVAL = 1000;

    private static long sLastClick;

    /**
     * True when the last tap was less than MIN_CLICK_INTERVAL ago; the tap counts as the last
     * one either way.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - sLastClick < MIN_CLICK_INTERVAL;
        sLastClick = now;
        return fast;
    }
}
