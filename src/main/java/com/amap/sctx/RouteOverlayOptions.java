/*
 * Holds the overlay's drawing resources, layout numbers, timing intervals and zoom rules, each
 * with a default. The returning setters allow chained calls, while setAutoZoomToSpanEnable and the
 * two user-location setters return void and cannot be chained. Several fields have no setter in
 * this class and always keep their defaults. Some getters derive their answer: the default route
 * falls back to the smooth texture, and rotating or 3D mode depends on whether icons or a model
 * were given. recycle and clone act on the descriptor references the fields hold.
 */
package com.amap.sctx;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.GL3DModelOptions;

import java.util.List;

/**
 * How the route-sharing overlay draws (icons, traffic textures, line width, margins, zoom) and how often the
 * managers refresh and upload. The setters return the options, so a screen sets them in a chain.
 */
public class RouteOverlayOptions implements Cloneable {

    /**
     * Every BitmapDescriptor field starts null until its setter is called; only the
     * defaultRouteDescriptor getter substitutes another value for null.
     */
    private BitmapDescriptor carDescriptor;
    private BitmapDescriptor startPointDescriptor;
    private BitmapDescriptor endPointDescriptor;
    private BitmapDescriptor userLocationIcon;
    private BitmapDescriptor defaultRouteDescriptor;
    private BitmapDescriptor smoothDescriptor;
    private BitmapDescriptor slowDescriptor;
    private BitmapDescriptor jamDescriptor;
    private BitmapDescriptor veryJamDescriptor;
    private BitmapDescriptor unknownDescriptor;
    private BitmapDescriptor passedTraceDescriptor;
    private BitmapDescriptor walkRouteDescriptor;
    /**
     * No setter in this class fills this list or angleOffset, so isRotatingMode always reports
     * false for these options.
     */
    private List<BitmapDescriptor> rotatingIcons;
    private float angleOffset;
    private GL3DModelOptions gl3DModelOptions;
    /**
     * Used by margin(), the same 50 applies on all four sides until margin() replaces all four at
     * once.
     */
    private float lineWidth = 50;
    private int marginLeft = 50;
    private int marginTop = 50;
    private int marginRight = 50;
    private int marginBottom = 50;
    private boolean autoZoomToSpanEnable = true;
    private boolean forceZoomToSpanWhenRouteUpdate = false;
    private boolean drawPassedTrace = false;
    private boolean userLocationVisible = false;
    private boolean userLocationUploadEnable = false;
    private boolean driveRoutePolylineDisplayAboveMapLabel = false;
    /**
     * The refresh and upload intervals default to 5000 and 10000; only these two have setters. The
     * VDC upload interval (5000), the way-point check interval (2000), the ignore distance (0) and
     * the zoom cap (18) have none and keep these values.
     */
    private int intervalRefreshDriverPosition = 5000;
    private int intervalUploadDriverPosition = 10000;
    private int intervalUploadDriverPositionByVDC = 5000;
    private int intervalForCheckWayPointUpdate = 2000;
    private int ignoreCarAnimationDistance;
    private float maxZoomLevelForAutoZoomToSpan = 18;
    private AMap.InfoWindowAdapter infoWindowAdapter;

    public RouteOverlayOptions carIcon(BitmapDescriptor icon) { carDescriptor = icon; return this; }
    public RouteOverlayOptions startPointIcon(BitmapDescriptor icon) { startPointDescriptor = icon; return this; }
    public RouteOverlayOptions endPointIcon(BitmapDescriptor icon) { endPointDescriptor = icon; return this; }
    public RouteOverlayOptions routeLineWidth(float width) { lineWidth = width; return this; }
    public RouteOverlayOptions smoothTrafficRes(BitmapDescriptor res) { smoothDescriptor = res; return this; }
    public RouteOverlayOptions slowTrafficRes(BitmapDescriptor res) { slowDescriptor = res; return this; }
    public RouteOverlayOptions jamTrafficRes(BitmapDescriptor res) { jamDescriptor = res; return this; }
    public RouteOverlayOptions veryJamTrafficRes(BitmapDescriptor res) { veryJamDescriptor = res; return this; }
    public RouteOverlayOptions unknownTrafficRes(BitmapDescriptor res) { unknownDescriptor = res; return this; }
    public RouteOverlayOptions passedTraceRes(BitmapDescriptor res) { passedTraceDescriptor = res; return this; }
    public RouteOverlayOptions walkRouteRes(BitmapDescriptor res) { walkRouteDescriptor = res; return this; }
    /**
     * All four margins are replaced together; to change one side, pass the current values of the
     * other three.
     */
    public RouteOverlayOptions margin(int left, int top, int right, int bottom) {
        marginLeft = left; marginTop = top; marginRight = right; marginBottom = bottom; return this;
    }
    public RouteOverlayOptions drawPassedTrace(boolean draw) { drawPassedTrace = draw; return this; }
    public RouteOverlayOptions forceZoomToSpanWhenRouteUpdate(boolean force) { forceZoomToSpanWhenRouteUpdate = force; return this; }
    public RouteOverlayOptions intervalUploadDriverPosition(int interval) { intervalUploadDriverPosition = interval; return this; }
    public RouteOverlayOptions intervalForRefreshDriverPosition(int interval) { intervalRefreshDriverPosition = interval; return this; }
    public void setAutoZoomToSpanEnable(boolean enable) { autoZoomToSpanEnable = enable; }
    public void setUserLocationVisible(boolean visible) { userLocationVisible = visible; }
    public void setUserLocationUploadEnable(boolean enable) { userLocationUploadEnable = enable; }

    public BitmapDescriptor getCarDescriptor() { return carDescriptor; }
    public BitmapDescriptor getStartPointDescriptor() { return startPointDescriptor; }
    public BitmapDescriptor getEndPointDescriptor() { return endPointDescriptor; }
    public BitmapDescriptor getUserLocationIcon() { return userLocationIcon; }
    /**
     * If no default route texture is set, the smooth texture is returned, and that too may be
     * null.
     */
    public BitmapDescriptor getDefaultRouteDescriptor() { return defaultRouteDescriptor != null ? defaultRouteDescriptor : smoothDescriptor; }
    public BitmapDescriptor getSmoothDescriptor() { return smoothDescriptor; }
    public BitmapDescriptor getSlowDescriptor() { return slowDescriptor; }
    public BitmapDescriptor getJamDescriptor() { return jamDescriptor; }
    public BitmapDescriptor getVeryJamDescriptor() { return veryJamDescriptor; }
    public BitmapDescriptor getUnknownDescriptor() { return unknownDescriptor; }
    /**
     * Each UnSelect getter returns the same descriptor as its selected counterpart, so selected
     * and unselected routes share their textures.
     */
    public BitmapDescriptor getSmoothUnSelectDescriptor() { return smoothDescriptor; }
    public BitmapDescriptor getSlowUnSelectDescriptor() { return slowDescriptor; }
    public BitmapDescriptor getJamUnSelectDescriptor() { return jamDescriptor; }
    public BitmapDescriptor getVeryJamUnSelectDescriptor() { return veryJamDescriptor; }
    public BitmapDescriptor getUnknownUnSelectDescriptor() { return unknownDescriptor; }
    public BitmapDescriptor getPassedTraceDescriptor() { return passedTraceDescriptor; }
    public BitmapDescriptor getWalkRouteDescriptor() { return walkRouteDescriptor; }
    public List<BitmapDescriptor> getRotatingIcons() { return rotatingIcons; }
    public float getAngleOffset() { return angleOffset; }
    /**
     * Both conditions are needed: an empty list counts as no rotating mode, so an empty list never
     * sends a caller into rotating mode.
     */
    public boolean isRotatingMode() { return rotatingIcons != null && !rotatingIcons.isEmpty(); }
    /**
     * The 3D mode is on exactly when a model was set; setGL3DModelOptions(null) turns it off
     * again.
     */
    public boolean is3DModeOpen() { return gl3DModelOptions != null; }
    public GL3DModelOptions getGl3DModelOptions() { return gl3DModelOptions; }
    public void setGL3DModelOptions(GL3DModelOptions options) { gl3DModelOptions = options; }
    public float getLineWidth() { return lineWidth; }
    public int getMarginLeft() { return marginLeft; }
    public int getMarginTop() { return marginTop; }
    public int getMarginRight() { return marginRight; }
    public int getMarginBottom() { return marginBottom; }
    public boolean isAutoZoomToSpanEnable() { return autoZoomToSpanEnable; }
    public boolean isForceZoomToSpanWhenRouteUpdate() { return forceZoomToSpanWhenRouteUpdate; }
    public boolean isDrawPassedTrace() { return drawPassedTrace; }
    public boolean isUserLocationVisible() { return userLocationVisible; }
    public boolean isUserLocationUploadEnable() { return userLocationUploadEnable; }
    public boolean isDriveRoutePolylineDisplayAboveMapLabel() { return driveRoutePolylineDisplayAboveMapLabel; }
    public int getIntervalRefreshDriverPosition() { return intervalRefreshDriverPosition; }
    public int getIntervalUploadDriverPosition() { return intervalUploadDriverPosition; }
    public int getIntervalUploadDriverPositionByVDC() { return intervalUploadDriverPositionByVDC; }
    public int getIntervalForCheckWayPointUpdate() { return intervalForCheckWayPointUpdate; }
    public int getIgnoreCarAnimationDistance() { return ignoreCarAnimationDistance; }
    public float getMaxZoomLevelForAutoZoomToSpan() { return maxZoomLevelForAutoZoomToSpan; }
    public AMap.InfoWindowAdapter getInfoWindowAdapter() { return infoWindowAdapter; }

    /** gives back the bitmaps of the icons and textures */
    public void recycle() {
        // Covers the ten descriptors listed; userLocationIcon, defaultRouteDescriptor and the
        // rotating icons are not recycled here, and null entries are skipped.
        for (BitmapDescriptor descriptor : new BitmapDescriptor[]{carDescriptor, startPointDescriptor, endPointDescriptor,
                smoothDescriptor, slowDescriptor, jamDescriptor, veryJamDescriptor, unknownDescriptor, passedTraceDescriptor,
                walkRouteDescriptor}) {
            if (descriptor != null) {
                descriptor.recycle();
            }
        }
    }

    @Override
    public RouteOverlayOptions clone() {
        try {
            // Object.clone makes a shallow copy: the copy shares the descriptor objects, the icon
            // list and the adapter. Recycling either copy therefore recycles the bitmaps both use.
            return (RouteOverlayOptions) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch does not run; it only satisfies the
            // checked exception.
            return this;
        }
    }
}
