package cn.belvivo.driver_common.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvivo.driver_common.DTO.Order;
import cn.belvivo.driver_common.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;

import java.util.List;

/**
 * An order's start and end on a map, each a flag with its address, the label on the side away
 * from the other point.
 */
public class MarkerUtils {

    public static void addSartAndEndPointMarker(Context context, AMap map, Order order) {
        LatLng start = new LatLng(order.getStartLt(), order.getStartLg());
        List<Order.Destination> destinations = order.getDestinationList();
        LatLng end = null;
        if (destinations != null && !destinations.isEmpty()) {
            Order.Destination last = destinations.get(destinations.size() - 1);
            end = new LatLng(last.getEndLt(), last.getEndLg());
            addPoint(context, map, end, "终", R.drawable.home_icon_end_site, last.getEndLocation(),
                    start.longitude >= end.longitude);
        }
        addPoint(context, map, start, "起", R.drawable.home_icon_start_site, order.getStartLocation(),
                end == null || start.longitude < end.longitude);
    }

    private static void addPoint(Context context, AMap map, LatLng point, String tag, int flag, String address, boolean isLeft) {
        View view = LayoutInflater.from(context).inflate(isLeft ? R.layout.layout_mark_left : R.layout.layout_mark_right,
                new FrameLayout(context), false);
        ((TextView) view.findViewById(R.id.tv_start)).setText(tag);
        ((ImageView) view.findViewById(R.id.iv_location_flag)).setImageResource(flag);
        ((TextView) view.findViewById(R.id.tv_address)).setText(address);
        map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromView(view)).position(point)
                .anchor(isLeft ? 0f : 1f, 0.9f));
    }

    /**
     * Moves the camera so both points show inside the given paddings.
     */
    public static void zoomToSpan(AMap map, LatLng start, LatLng end, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        LatLngBounds bounds = LatLngBounds.builder().include(start).include(end).build();
        map.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, paddingLeft, paddingRight, paddingTop, paddingBottom));
    }
}
