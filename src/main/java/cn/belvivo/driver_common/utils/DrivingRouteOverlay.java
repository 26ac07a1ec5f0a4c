package cn.belvivo.driver_common.utils;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

/**
 * The planned drive of MyDrivingRouteOverlay with start and end markers (icons a subclass may give; AMap's default
 * marker when none) and the route's points.
 */
public class DrivingRouteOverlay extends MyDrivingRouteOverlay {

    private final AMap mAMap;
    private final List<Marker> mEndMarkers = new ArrayList<>();

    public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPoints) {
        super(context, map, path, start, end, throughPoints);
        mAMap = map;
    }

    public void setUseColor(boolean useColor) {
        setIsColorfulline(useColor);
    }

    protected void addStartAndEndMarker() {
        List<LatLng> path = getLatLngsOfPath();
        mEndMarkers.add(mAMap.addMarker(marker(path.get(0), getStartBitmapDescriptor())));
        mEndMarkers.add(mAMap.addMarker(marker(path.get(path.size() - 1), getEndBitmapDescriptor())));
    }

    private static MarkerOptions marker(LatLng position, BitmapDescriptor icon) {
        return new MarkerOptions().position(position).icon(icon != null ? icon : BitmapDescriptorFactory.defaultMarker());
    }

    protected BitmapDescriptor getStartBitmapDescriptor() {
        return null;
    }

    protected BitmapDescriptor getEndBitmapDescriptor() {
        return null;
    }

    public void removeLines() {
        removeFromMap();
        for (Marker marker : mEndMarkers) {
            marker.remove();
        }
        mEndMarkers.clear();
    }
}
