/*
 * Holds the appearance settings for a route overlay: marker bitmaps for the start, the end and the
 * car, one texture per traffic state, a texture for the travelled part, and the line width. Each
 * setter stores its argument and returns the same object, so a set of options can be built in one
 * chained expression. The getters hand back what was stored. No field is validated or required, so
 * any descriptor that was never set reads back as null.
 */
package cn.belvivo.map.api.sctx;

import com.amap.api.maps.model.BitmapDescriptor;

public class RouteOverlayOptions {

    private BitmapDescriptor startPointIcon;
    private BitmapDescriptor endPointIcon;
    private BitmapDescriptor carIcon;

    /**
     * There are five separate traffic textures, one per state name, and none falls back to
     * another, so an unset one reads back as null.
     */
    private BitmapDescriptor smoothTrafficRes;
    private BitmapDescriptor slowTrafficRes;
    private BitmapDescriptor jamTrafficRes;
    private BitmapDescriptor veryJamTrafficRes;
    private BitmapDescriptor unknownTrafficRes;

    private BitmapDescriptor passedTraceRes;

    /**
     * Starts at 40 and only changes through setRouteLineWidth, which stores any float unchanged,
     * including zero or negative values.
     */
    private float routeLineWidth = 40;

    public BitmapDescriptor getStartPointIcon() {
        return startPointIcon;
    }

    /**
     * Returning this lets calls chain; for example, new
     * RouteOverlayOptions().setStartPointIcon(a).setRouteLineWidth(30f) leaves every other field
     * at its default.
     */
    public RouteOverlayOptions setStartPointIcon(BitmapDescriptor startPointIcon) {
        this.startPointIcon = startPointIcon;
        return this;
    }

    public BitmapDescriptor getEndPointIcon() {
        return endPointIcon;
    }

    public RouteOverlayOptions setEndPointIcon(BitmapDescriptor endPointIcon) {
        this.endPointIcon = endPointIcon;
        return this;
    }

    public BitmapDescriptor getCarIcon() {
        return carIcon;
    }

    public RouteOverlayOptions setCarIcon(BitmapDescriptor carIcon) {
        this.carIcon = carIcon;
        return this;
    }

    public BitmapDescriptor getSmoothTrafficRes() {
        return smoothTrafficRes;
    }

    public RouteOverlayOptions setSmoothTrafficRes(BitmapDescriptor smoothTrafficRes) {
        this.smoothTrafficRes = smoothTrafficRes;
        return this;
    }

    public BitmapDescriptor getSlowTrafficRes() {
        return slowTrafficRes;
    }

    public RouteOverlayOptions setSlowTrafficRes(BitmapDescriptor slowTrafficRes) {
        this.slowTrafficRes = slowTrafficRes;
        return this;
    }

    public BitmapDescriptor getJamTrafficRes() {
        return jamTrafficRes;
    }

    public RouteOverlayOptions setJamTrafficRes(BitmapDescriptor jamTrafficRes) {
        this.jamTrafficRes = jamTrafficRes;
        return this;
    }

    public BitmapDescriptor getVeryJamTrafficRes() {
        return veryJamTrafficRes;
    }

    public RouteOverlayOptions setVeryJamTrafficRes(BitmapDescriptor veryJamTrafficRes) {
        this.veryJamTrafficRes = veryJamTrafficRes;
        return this;
    }

    public BitmapDescriptor getUnknownTrafficRes() {
        return unknownTrafficRes;
    }

    public RouteOverlayOptions setUnknownTrafficRes(BitmapDescriptor unknownTrafficRes) {
        this.unknownTrafficRes = unknownTrafficRes;
        return this;
    }

    public BitmapDescriptor getPassedTraceRes() {
        return passedTraceRes;
    }

    public RouteOverlayOptions setPassedTraceRes(BitmapDescriptor passedTraceRes) {
        this.passedTraceRes = passedTraceRes;
        return this;
    }

    public float getRouteLineWidth() {
        return routeLineWidth;
    }

    public RouteOverlayOptions setRouteLineWidth(float routeLineWidth) {
        this.routeLineWidth = routeLineWidth;
        return this;
    }
}
