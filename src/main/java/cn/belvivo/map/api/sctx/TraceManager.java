/*
 * Draws the travelled part of a route on an AMap as textured polylines, either all at once or
 * grown piece by piece. Two lists are kept in step: the polylines added so far, so they can be
 * removed later, and the points drawn so far, whose last element is where the next piece attaches.
 * setPassTraceResAndWidth should run before any draw call, because each draw reads the texture and
 * width at the moment it runs.
 */
package cn.belvivo.map.api.sctx;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class TraceManager {

    private BitmapDescriptor mPassTraceRes;
    /**
     * Until setPassTraceResAndWidth runs, these keep their defaults: a null texture and a width of
     * 0.
     */
    private float mRouteLineWidth;

    /**
     * Every polyline added to the map is kept here, so clearPassedTrace can remove them all.
     */
    private List<Polyline> mTrancePolylines; // 已行驶路线Polyline
    private List<LatLng> mTraceLatlngs; // 已行驶轨迹

    private AMap mAMap;

    public TraceManager(AMap aMap){
        this.mAMap = aMap;
        mTrancePolylines = new ArrayList<>();
        mTraceLatlngs = new ArrayList<>();
    }


    public void setPassTraceResAndWidth( BitmapDescriptor passTraceRes, float routeLineWidth){
        mPassTraceRes = passTraceRes;
        mRouteLineWidth = routeLineWidth;
    }

    /**
     * Replaces the whole trace. A null or empty list returns early and leaves the old trace on the
     * map. Otherwise the old polylines are removed, the point list is reset, and the new points
     * form one polyline at z-index 2.
     */
    public void drawPassedTrace(List<LatLng> traceList) {

        if (traceList == null || traceList.size() == 0 ) {
            return ;
        }
        //移除之前的轨迹
        clearPassedTrace();
        mTraceLatlngs.clear();
        PolylineOptions mTracePolylineOptions = new PolylineOptions();
        mTracePolylineOptions.setCustomTexture(mPassTraceRes).width(mRouteLineWidth);
        mTracePolylineOptions.addAll(traceList);
        mTraceLatlngs.addAll(traceList);
        Polyline polyline = mAMap.addPolyline(mTracePolylineOptions);
        polyline.setZIndex(2);
        if (polyline != null) {
            mTrancePolylines.add(polyline);
        }
    }

    /**
     * 绘制一次只绘带一个点经过的轨迹
     */
    public void drawSinglePointPassedTrace(LatLng latLng) {

        // The first point is only recorded, since a line needs two points. Each later point that
        // differs from the last one draws a two-point segment from it. For example, A then B then
        // B draws one segment A–B and leaves the list as [A, B].
        if (mTraceLatlngs != null && mTraceLatlngs.size() != 0) {
            LatLng prePoint = mTraceLatlngs.get(mTraceLatlngs.size() - 1);
            if (prePoint.equals(latLng)) {
                return;
            }
            PolylineOptions mTracePolylineOptions = new PolylineOptions();
            mTracePolylineOptions.setCustomTexture(mPassTraceRes).width(mRouteLineWidth);
            mTracePolylineOptions.add(prePoint,latLng);
            Polyline polyline = mAMap.addPolyline(mTracePolylineOptions);
            polyline.setZIndex(2);
            if (polyline != null) {
                mTrancePolylines.add(polyline);
            }
            mTraceLatlngs.add(latLng);
        } else {
            mTraceLatlngs.add(latLng);
        }
    }

    public void drawMulitPassedTrace(List<LatLng> latLngList) {
        if (latLngList != null && latLngList.size() != 0) {
            if (mTraceLatlngs.size() == 0) {
                PolylineOptions mTracePolylineOptions = new PolylineOptions();
                mTracePolylineOptions.setCustomTexture(mPassTraceRes).width(mRouteLineWidth);
                mTracePolylineOptions.addAll(latLngList);
                mTraceLatlngs.addAll(latLngList);
                Polyline polyline = mAMap.addPolyline(mTracePolylineOptions);
                polyline.setZIndex(2);
                if (polyline != null) {
                    mTrancePolylines.add(polyline);
                }
            } else {
                PolylineOptions mTracePolylineOptions = new PolylineOptions();
                LatLng prePoint = mTraceLatlngs.get(mTraceLatlngs.size() - 1);
                // The last recorded point is put in front so the new piece joins the old one
                // without a gap, unless the new list already starts there. For example, recorded
                // [A, B] plus new [C, D] draws B, C, D.
                if (!prePoint.equals(latLngList.get(0))) {
                    mTracePolylineOptions.add(prePoint);
                }
                mTracePolylineOptions.addAll(latLngList);
                mTracePolylineOptions.setCustomTexture(mPassTraceRes).width(mRouteLineWidth);
                Polyline polyline = mAMap.addPolyline(mTracePolylineOptions);
                polyline.setZIndex(2);
                if (polyline != null) {
                    mTrancePolylines.add(polyline);
                }
                mTraceLatlngs.addAll(latLngList);
            }
        }

    }

    //清除已驾驶路线
    public void clearPassedTrace() {
        // Removes the polylines from the map but keeps mTraceLatlngs, so a later incremental draw
        // still starts from the last recorded point.
        for (Polyline polyline : mTrancePolylines) {
            polyline.remove();
        }
        mTrancePolylines.clear();
    }

    public void destroy(){
        clearPassedTrace();
    }

}
