/*
 * Represents one candidate route as a map polyline, built once in the constructor from the route's
 * points and traffic statuses. Its selection state picks the texture set and z-index from the
 * shared RouteStyle. setSelected swaps both on the existing polyline without rebuilding it.
 */
package com.amap.api.col.route;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

public class RoutePolylineItem {
    private RouteData routeData = null;
    private Polyline polyline = null;
    private AMap map = null;
    private RouteStyle style = null;
    /**
     * Replaced by the route's own selected flag in createPolyline, so it starts out matching the
     * route data.
     */
    private boolean isSelected = true;

    public RoutePolylineItem(RouteData routeData, AMap map, RouteStyle style) {
        this.routeData = routeData;
        this.map = map;
        this.style = style;
        createPolyline();
    }

    private void createPolyline() {
        if (map != null && style != null && routeData != null) {
            float zIndex = 0;
            List<BitmapDescriptor> descriptors = null;
            isSelected = routeData.isSelected();
            List<LatLng> routePoints = routeData.getPoints();
            // A route without points gets no polyline, and getPolyline and getPolylineId then
            // return null.
            if (routePoints != null && routePoints.size() != 0) {
                // Selected routes use the selected z-index and textures; unselected ones drop to
                // the lower unselected z-index, so the selected route is drawn on top.
                zIndex = style.getSelectedZIndex();
                if (isSelected) {
                    descriptors = style.getSelectedDescriptors();
                } else {
                    descriptors = style.getUnselectedDescriptors();
                    zIndex = style.getUnselectedZIndex();
                }
                // The traffic statuses are expanded against the point count, so each point gets an
                // index into the chosen texture list.
                List<Integer> indexs = NaviDataUtil
                        .expandTrafficStatus(routeData.getTrafficStatuses(), routePoints.size());
                polyline = map.addPolyline(new PolylineOptions().
                        setCustomTextureList(descriptors).zIndex(zIndex).addAll(routePoints)
                        .setCustomTextureIndex(indexs).width(style.getLineWidth()));
            }
        }
    }

    public String getRouteId() {
        return routeData != null ? routeData.getRouteId() : null;
    }

    public Polyline getPolyline() {
        return polyline;
    }

    public void setSelected(boolean selected) {
        // Repeating the current state does nothing, so only real changes touch the polyline.
        if (selected != this.isSelected) {
            this.isSelected = selected;
            if (polyline != null) {
                float zIndex = style.getSelectedZIndex();
                List<BitmapDescriptor> descriptors = null;
                if (isSelected) {
                    descriptors = style.getSelectedDescriptors();
                } else {
                    descriptors = style.getUnselectedDescriptors();
                    zIndex = style.getUnselectedZIndex();
                }
                polyline.setCustomTextureList(descriptors);
                polyline.setZIndex(zIndex);
            }
        }
    }

    public void removePolyline() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    public String getPolylineId() {
        return polyline != null ? polyline.getId() : null;
    }

    public List<LatLng> getRoutePoints() {
        return routeData != null ? routeData.getPoints() : null;
    }

    public RouteData getRouteData() {
        return routeData;
    }
}
