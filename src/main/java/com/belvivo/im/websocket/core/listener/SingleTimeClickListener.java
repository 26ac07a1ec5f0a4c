/*
 * Click listener that passes a click on to singleClick only when more than 500 ms have passed
 * since the last click it passed on.
 */
package com.belvivo.im.websocket.core.listener;

import android.view.View;

public abstract class SingleTimeClickListener implements View.OnClickListener {

    private long lastClickTime = 0L;

    private static final int MIN_CLICK_DELAY_TIME = 500;//两次点击最小间隔

    public abstract void singleClick(View v);


    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The gap is measured from the last forwarded click, not the last attempt: clicks at 1000,
        // 1400 and 1600 ms forward 1000 and 1600.
        if (Math.abs(currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            singleClick(v);
        }
    }
}
