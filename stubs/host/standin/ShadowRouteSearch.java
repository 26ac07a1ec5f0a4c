/*
 * Answers drive-route queries without AMap's route service: one path of straight legs from start
 * through way points to end, distances as the crow flies, durations at 30 km/h, posted to the main
 * looper always with code 1000.
 */
package standin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * STAND-IN for AMap's drive-route server (host part, under Robolectric): a drive route is the
 * straight line from the query's start through its way points to its end, one step per leg, driven
 * at 30 km/h. Answers come on the main thread with code 1000.
 */
@Implements(value = RouteSearch.class, isInAndroidSdk = false)
public class ShadowRouteSearch {

    private static final int SUCCESS = 1000;
    /** 30 km/h, the speed of the stand-ins' routes. */
    static final float METRES_PER_SECOND = 30 / 3.6f;

    private RouteSearch.OnRouteSearchListener listener;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setRouteSearchListener(RouteSearch.OnRouteSearchListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void calculateDriveRouteAsyn(RouteSearch.DriveRouteQuery query) {
        List<LatLonPoint> points = new ArrayList<>();
        points.add(query.getFromAndTo().getFrom());
        if (query.getPassedByPoints() != null) {
            points.addAll(query.getPassedByPoints());
        }
        points.add(query.getFromAndTo().getTo());
        List<DriveStep> steps = new ArrayList<>();
        float distance = 0;
        for (int i = 1; i < points.size(); i++) {
            DriveStep step = new DriveStep();
            step.setPolyline(new ArrayList<>(Arrays.asList(points.get(i - 1), points.get(i))));
            step.setDistance(AMapUtils.calculateLineDistance(latLng(points.get(i - 1)), latLng(points.get(i))));
            step.setDuration(step.getDistance() / METRES_PER_SECOND);
            steps.add(step);
            distance += step.getDistance();
        }
        DrivePath path = new DrivePath();
        path.setSteps(steps);
        path.setPolyline(points);
        path.setDistance(distance);
        path.setDuration((long) (distance / METRES_PER_SECOND));
        DriveRouteResult result = new DriveRouteResult();
        result.setStartPos(query.getFromAndTo().getFrom());
        result.setTargetPos(query.getFromAndTo().getTo());
        result.setDriveQuery(query);
        result.setPaths(new ArrayList<>(Arrays.asList(path)));
        new Handler(Looper.getMainLooper()).post(() -> listener.onDriveRouteSearched(result, SUCCESS));
    }

    private static LatLng latLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
