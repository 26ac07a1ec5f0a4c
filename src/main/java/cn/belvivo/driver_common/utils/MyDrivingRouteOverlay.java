package cn.belvivo.driver_common.utils;

import android.content.Context;
import android.graphics.Color;

import belvivo.cn.lib_base.utils.SizeUtil;

import cn.belvivo.driver_common.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;

import java.util.ArrayList;
import java.util.List;

/**
 * A planned drive on a map: the route's line (one colour, or by traffic when colourful), and a
 * marker on each waypoint when those are to show.
 */
public class MyDrivingRouteOverlay {

    private final Context mContext;
    private final AMap mMap;
    private final DrivePath mPath;
    /** The route's points: the start, each step's polyline, the end. */
    private final List<LatLng> mPoints = new ArrayList<>();
    private final List<LatLonPoint> mThroughPoints;
    private boolean mThroughPointVisible = true;
    private boolean mColorful = true;
    private final List<Polyline> mLines = new ArrayList<>();
    private final List<Marker> mMarkers = new ArrayList<>();

    public MyDrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end,
                                 List<LatLonPoint> throughPoints) {
        mContext = context;
        mMap = map;
        mPath = path;
        mPoints.add(new LatLng(start.getLatitude(), start.getLongitude()));
        for (DriveStep step : path.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                mPoints.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }
        }
        mPoints.add(new LatLng(end.getLatitude(), end.getLongitude()));
        mThroughPoints = throughPoints == null ? new ArrayList<LatLonPoint>() : throughPoints;
    }

    public void setThroughPointIconVisibility(boolean visible) {
        mThroughPointVisible = visible;
    }

    /** The turn markers along the route; this overlay draws none. */
    public void setNodeIconVisibility(boolean visible) {
    }

    public void setIsColorfulline(boolean colorful) {
        mColorful = colorful;
    }

    public List<LatLng> getLatLngsOfPath() {
        return mPoints;
    }

    public void addToMap() {
        mLines.add(mMap.addPolyline(new PolylineOptions().addAll(mPoints).width(SizeUtil.dpToPx(6, mContext))
                .color(mColorful ? Color.parseColor("#3BB54A") : Color.parseColor("#3D7BE0"))));
        if (mColorful) {
            // Over it, each stretch in the colour of its traffic.
            for (DriveStep step : mPath.getSteps()) {
                for (TMC tmc : step.getTMCs()) {
                    List<LatLng> stretch = new ArrayList<>();
                    for (LatLonPoint point : tmc.getPolyline()) {
                        stretch.add(new LatLng(point.getLatitude(), point.getLongitude()));
                    }
                    mLines.add(mMap.addPolyline(new PolylineOptions().addAll(stretch).width(SizeUtil.dpToPx(6, mContext))
                            .color(Color.parseColor(trafficColor(tmc.getStatus())))));
                }
            }
        }
        if (mThroughPointVisible) {
            for (LatLonPoint point : mThroughPoints) {
                mMarkers.add(mMap.addMarker(new MarkerOptions().position(new LatLng(point.getLatitude(), point.getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_circle))));
            }
        }
    }

    private static String trafficColor(String status) {
        switch (String.valueOf(status)) {
            case "缓行":
                return "#F5C400";
            case "拥堵":
                return "#E0312C";
            case "严重拥堵":
                return "#8E1D1A";
            default:
                return "#3BB54A";
        }
    }

    public void removeFromMap() {
        for (Polyline line : mLines) {
            line.remove();
        }
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mLines.clear();
        mMarkers.clear();
    }

    /** Moves the camera so the whole route shows inside the given paddings. */
    public void zoomToSpan(int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (LatLng point : mPoints) {
            bounds.include(point);
        }
        for (LatLonPoint point : mThroughPoints) {
            bounds.include(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        mMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds.build(), paddingLeft, paddingRight, paddingTop, paddingBottom));
    }
}
