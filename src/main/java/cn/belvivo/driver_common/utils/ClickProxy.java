/*
 * Wraps another listener and forwards a click only when at least MIN_CLICK_INTERVAL ms have passed
 * since the last forwarded click.
 */
package cn.belvivo.driver_common.utils;

import android.view.View;

/**
 * Passes a click on, dropping repeats that come within ClickUtils' interval.
 */
public class ClickProxy implements View.OnClickListener {

    private final View.OnClickListener mOrigin;

    /**
     * Starts at 0, so the first click passes. A dropped click does not update it.
     */
    private long mLastClick;

    public ClickProxy(View.OnClickListener origin) {
        mOrigin = origin;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - mLastClick >= ClickUtils.MIN_CLICK_INTERVAL) {
            mLastClick = now;
            mOrigin.onClick(v);
        }
    }
}
