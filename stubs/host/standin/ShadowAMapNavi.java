package standin;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for AMap's navigation engine (native code that can't run on the JVM), for the route-sharing
 * manager's drive routes: a route is the straight line from the start (or the device's fix) through the
 * way points to the end, driven at 30 km/h; its listeners hear that it was planned, that navigation
 * started, and while it runs the device's fix each second, as the engine reports location changes,
 * with the distance and time left along the route from there. There is no guidance along it.
 */
@Implements(value = AMapNavi.class, isInAndroidSdk = false)
public class ShadowAMapNavi {

    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private final HashMap<Integer, AMapNaviPath> paths = new HashMap<>();
    private int planned;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable fixes = new Runnable() {
        @Override
        public void run() {
            AMapLocation fix = Device.currentFix();
            if (fix.getErrorCode() == 0) {
                AMapNaviLocation location = new AMapNaviLocation();
                location.setCoord(new NaviLatLng(fix.getLatitude(), fix.getLongitude()));
                location.setAccuracy(fix.getAccuracy());
                location.setBearing(fix.getBearing());
                location.setSpeed(fix.getSpeed());
                location.setTime(System.currentTimeMillis());
                // What is left from the fix comes first, so what the fix sets off carries it.
                NaviInfo left = left(location.getCoord());
                for (AMapNaviListener listener : listeners) {
                    if (left != null) {
                        listener.onNaviInfoUpdate(left);
                    }
                    listener.onLocationChange(location);
                }
            }
            main.postDelayed(this, 1000);
        }
    };

    @Implementation
    protected void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Implementation
    protected void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    @Implementation
    protected boolean calculateDriveRoute(NaviPoi from, NaviPoi to, List<NaviPoi> via, int strategy) {
        AMapLocation fix = Device.currentFix();
        LatLng start = from != null ? from.getCoordinate() : fix == null ? null : new LatLng(fix.getLatitude(), fix.getLongitude());
        if (start == null || to == null || to.getCoordinate() == null) {
            return false;
        }
        List<NaviLatLng> points = new ArrayList<>();
        points.add(new NaviLatLng(start.latitude, start.longitude));
        for (NaviPoi point : via == null ? new ArrayList<NaviPoi>() : via) {
            points.add(new NaviLatLng(point.getCoordinate().latitude, point.getCoordinate().longitude));
        }
        points.add(new NaviLatLng(to.getCoordinate().latitude, to.getCoordinate().longitude));
        float length = length(points, 0);
        int id = ++planned;
        AMapNaviPath path = new AMapNaviPath();
        set(path, "setPathid", long.class, (long) id);
        set(path, "setList", List.class, points);
        set(path, "setStartPoint", NaviLatLng.class, points.get(0));
        set(path, "setEndPoint", NaviLatLng.class, points.get(points.size() - 1));
        set(path, "setWayPoint", List.class, points.subList(1, points.size() - 1));
        set(path, "setSteps", List.class, new ArrayList<AMapNaviStep>());
        set(path, "setAllLength", int.class, (int) length);
        set(path, "setAllTime", int.class, (int) (length / ShadowRouteSearch.METRES_PER_SECOND));
        paths.clear();
        paths.put(id, path);
        AMapCalcRouteResult result = new AMapCalcRouteResult(0);
        result.setRouteid(new int[]{id});
        main.post(() -> {
            for (AMapNaviListener listener : listeners) {
                listener.onCalculateRouteSuccess(result);
            }
        });
        return true;
    }

    @Implementation
    protected AMapNaviPath getNaviPath() {
        return paths.isEmpty() ? null : paths.values().iterator().next();
    }

    @Implementation
    protected HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return new HashMap<>(paths);
    }

    @Implementation
    protected boolean startNavi(int type) {
        for (AMapNaviListener listener : listeners) {
            listener.onStartNavi(type);
        }
        main.removeCallbacks(fixes);
        main.post(fixes);
        return !paths.isEmpty();
    }

    @Implementation
    protected void stopNavi() {
        main.removeCallbacks(fixes);
    }

    @Implementation
    protected String getRouteVersion() {
        return String.valueOf(planned);
    }

    /** What is left of the route from the point nearest the fix on it, or null with no route. */
    private NaviInfo left(NaviLatLng fix) {
        AMapNaviPath path = getNaviPath();
        if (path == null) {
            return null;
        }
        List<NaviLatLng> points = path.getCoordList();
        int nearest = 0;
        double[] best = null;
        for (int i = 1; i < points.size(); i++) {
            double[] at = onSegment(fix, points.get(i - 1), points.get(i));
            if (best == null || at[2] < best[2]) {
                best = at;
                nearest = i;
            }
        }
        float distance = (best == null ? 0 : AMapUtils.calculateLineDistance(new LatLng(best[0], best[1]), latLng(points.get(nearest))))
                + length(points, nearest);
        NaviInfo info = new NaviInfo();
        info.setPathId(path.getPathid());
        info.setPathRetainDistance((int) distance);
        info.setPathRetainTime((int) (distance / ShadowRouteSearch.METRES_PER_SECOND));
        return info;
    }

    /** The length in metres along the points, from the one at index from to the last. */
    private static float length(List<NaviLatLng> points, int from) {
        float length = 0;
        for (int i = from + 1; i < points.size(); i++) {
            length += AMapUtils.calculateLineDistance(latLng(points.get(i - 1)), latLng(points.get(i)));
        }
        return length;
    }

    /** The point of the segment a-b nearest p (on a local flat projection), and its squared offset. */
    private static double[] onSegment(NaviLatLng p, NaviLatLng a, NaviLatLng b) {
        double scale = Math.cos(Math.toRadians(p.getLatitude()));
        double dx = (b.getLongitude() - a.getLongitude()) * scale, dy = b.getLatitude() - a.getLatitude();
        double px = (p.getLongitude() - a.getLongitude()) * scale, py = p.getLatitude() - a.getLatitude();
        double t = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / (dx * dx + dy * dy)));
        double x = dx * t - px, y = dy * t - py;
        return new double[]{a.getLatitude() + dy * t, a.getLongitude() + (b.getLongitude() - a.getLongitude()) * t, x * x + y * y};
    }

    private static LatLng latLng(NaviLatLng point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    private static void set(AMapNaviPath path, String setter, Class<?> type, Object value) {
        ReflectionHelpers.callInstanceMethod(path, setter, ClassParameter.from(type, value));
    }
}
