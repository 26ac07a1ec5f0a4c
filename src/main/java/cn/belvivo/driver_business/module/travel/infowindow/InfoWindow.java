package cn.belvivo.driver_business.module.travel.infowindow;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/** The bubble over the car on the trip map: how far and how long to the pick-up point, or to the destination in service. */
public class InfoWindow extends TextView {

    public InfoWindow(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setTextColor(Color.parseColor("#333333"));
        setPadding(20, 10, 20, 10);
    }

    /** @param distance metres left; @param time seconds left */
    public void upInfoWindow(int orderStatus, float distance, long time) {
        String place = orderStatus == 3 ? "距终点" : "距上车点";
        String length = distance >= 1000 ? String.format("%.1f公里", distance / 1000f) : (int) distance + "米";
        setText(place + length + " 约" + Math.max(1, (time + 59) / 60) + "分钟");
    }
}
