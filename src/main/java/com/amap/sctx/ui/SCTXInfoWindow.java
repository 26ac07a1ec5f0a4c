package com.amap.sctx.ui;

import android.content.Context;
import android.widget.TextView;

/** The car's default info window: the distance and minutes left. */
public class SCTXInfoWindow extends TextView {

    public SCTXInfoWindow(Context context) {
        super(context);
    }

    public void updateInfo(int distance, long minutes, float length) {
        setText("剩余" + (distance >= 1000 ? String.format("%.1f公里", distance / 1000f) : distance + "米") + " " + minutes + "分钟");
    }
}
