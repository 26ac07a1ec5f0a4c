/*
 * Stateless static helpers that turn AMapNavi's planned paths into what the route-sharing code
 * uses. These are LatLng point lists with traffic segments indexed by point, NaviPathInfo
 * summaries for choosing a route, and RouteData lists for upload. The helpers also select or check
 * a route by its string id, and test whether a fix lies beyond a radius from the route's end.
 */
package com.amap.api.col.route;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.sctx.NaviPathInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Helpers over AMapNavi's planned paths for the driver's route manager. */
public class ul {

    /** whether a fix lies farther than the fence radius from the route's end */
    public static boolean a(LatLng position, int locationType, LatLng end, int radius) {
        // A null position or end gives false. With radius 50, a fix whose straight-line distance
        // from the end is 51 m gives true, and one at exactly 50 m gives false.
        return position != null && end != null && AMapUtils.calculateLineDistance(position, end) > radius;
    }

    /** the path's points, and its traffic as point-index segments */
    public static void a(AMapNaviPath path, List<LatLng> points, List<TrafficSegment> traffic) {
        if (path == null || path.getCoordList() == null) {
            return;
        }
        List<NaviLatLng> coords = path.getCoordList();
        for (NaviLatLng coord : coords) {
            points.add(new LatLng(coord.getLatitude(), coord.getLongitude()));
        }
        List<AMapTrafficStatus> statuses = path.getTrafficStatuses();
        if (statuses == null) {
            return;
        }
        // Traffic statuses come as lengths along the path, so each is mapped to point indexes by
        // walking the line: end sums the statuses' lengths and along sums the walked distance.
        // Example: points 0 to 3 spaced 100 m apart, with statuses of 150 m and 150 m. The first
        // status walks to along 200, which is at least 150, giving segment 0–2. The second stops
        // at the last point, giving 2–3.
        int index = 0;
        float along = 0;
        float end = 0;
        for (AMapTrafficStatus status : statuses) {
            int start = index;
            end += status.getLength();
            // The walk never passes the last point, so statuses longer than the drawn line end
            // there. Adjacent segments share their boundary index.
            while (index < points.size() - 1 && along < end) {
                along += AMapUtils.calculateLineDistance(points.get(index), points.get(index + 1));
                index++;
            }
            traffic.add(new TrafficSegment(start, index, status.getStatus()));
        }
    }

    /** the planned paths, for the screen to choose from */
    public static List<NaviPathInfo> a(AMapNavi navi) {
        // A null navi or an empty path map yields null, not an empty list. Each route id is the
        // map key turned into a string.
        Map<Integer, AMapNaviPath> paths = navi == null ? null : navi.getNaviPaths();
        if (paths == null || paths.isEmpty()) {
            return null;
        }
        List<NaviPathInfo> infos = new ArrayList<>();
        for (Map.Entry<Integer, AMapNaviPath> entry : paths.entrySet()) {
            NaviPathInfo info = new NaviPathInfo();
            info.setRouteId(String.valueOf(entry.getKey()));
            info.setDistance(entry.getValue().getAllLength());
            info.setEstimatedTime(entry.getValue().getAllTime());
            info.setTollCost(entry.getValue().getTollCost());
            info.setTrafficLightCount(entry.getValue().getTrafficLightCount());
            info.setLabel(entry.getValue().getLabels());
            infos.add(info);
        }
        return infos;
    }

    /** makes the route with this id the one navigated */
    public static boolean a(AMapNavi navi, String routeId) {
        try {
            // Integer.parseInt throws NumberFormatException for a non-numeric or null id, and both
            // cases give false instead of throwing.
            return navi != null && navi.selectRouteId(Integer.parseInt(routeId));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** the route id if AMapNavi planned a route of that id, else 0 */
    public static int b(AMapNavi navi, String routeId) {
        try {
            int id = Integer.parseInt(routeId);
            // The result is 0 for a non-numeric id, a null navi, no path map, or an id not among
            // the planned paths.
            return navi != null && navi.getNaviPaths() != null && navi.getNaviPaths().containsKey(id) ? id : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** the main path and its backups as route data to share */
    public static List<RouteData> a(AMapNaviPath main, NaviPath[] backups) {
        // The main path is always first and marked primary. Backups that are null or lack an
        // amapNaviPath are skipped, so the size is 1 plus the usable backups.
        List<RouteData> routes = new ArrayList<>();
        routes.add(routeData(main, true));
        for (int i = 0; backups != null && i < backups.length; i++) {
            if (backups[i] != null && backups[i].amapNaviPath != null) {
                routes.add(routeData(backups[i].amapNaviPath, false));
            }
        }
        return routes;
    }

    private static RouteData routeData(AMapNaviPath path, boolean primary) {
        RouteData data = new RouteData();
        List<LatLng> points = new ArrayList<>();
        List<TrafficSegment> traffic = new ArrayList<>();
        a(path, points, traffic);
        data.setRouteId(String.valueOf(path.getPathid()));
        data.setDistance(path.getAllLength());
        data.setEstimatedTime(path.getAllTime());
        data.setTollCost(path.getTollCost());
        data.setTrafficLightCount(path.getTrafficLightCount());
        data.setLabel(path.getLabels());
        data.setPoints(points);
        data.setTrafficSegments(traffic);
        data.setPrimary(primary);
        return data;
    }
}
