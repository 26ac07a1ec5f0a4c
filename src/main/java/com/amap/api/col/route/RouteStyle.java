/*
 * Holds the textures, line width and z-indices shared by all route polylines, built once from
 * RouteOverlayOptions. Each texture comes from the options and is replaced by a bundled asset when
 * NaviDataUtil.isValidBitmap rejects it. The traffic textures are then arranged in two five-entry
 * lists, one for selected and one for unselected routes, and their positions match the texture
 * indices the polylines use.
 */
package com.amap.api.col.route;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.sctx.RouteOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class RouteStyle {

    private BitmapDescriptor defaultDescriptor = null; // 默认路线纹理
    private BitmapDescriptor unknownDescriptor = null; // 未知路况
    private BitmapDescriptor smoothDescriptor = null; // 畅通
    private BitmapDescriptor slowDescriptor = null; // 缓行
    private BitmapDescriptor jamDescriptor = null; // 拥堵
    private BitmapDescriptor veryJamDescriptor = null; // 严重拥堵
    private BitmapDescriptor smoothUnselectedDescriptor = null;
    private BitmapDescriptor unknownUnselectedDescriptor = null; // 未选中时的未知路况
    private BitmapDescriptor slowUnselectedDescriptor = null;
    private BitmapDescriptor jamUnselectedDescriptor = null;
    private BitmapDescriptor veryJamUnselectedDescriptor = null;
    private BitmapDescriptor passedTraceDescriptor = null; // 已走过的轨迹

    /**
     * This default width is kept only when no options are given.
     */
    private float lineWidth = 40f; // 路径宽度
    /**
     * The default layering puts the passed trace at -3, unselected routes at -2 and the selected
     * route at -1, so the selected route draws above the others and the trace below all of them.
     * These fields are public and can be changed after construction.
     */
    public int baseZIndex = -3;
    public int unselectedZIndex = -2;
    public int selectedZIndex = -1;
    private BitmapDescriptor walkDescriptor;

    /**
     * Each list receives exactly five entries in loadOptions, which the constructor calls once.
     */
    private List<BitmapDescriptor> selectedDescriptors = new ArrayList<BitmapDescriptor>(); // 选中路线的路况纹理
    private List<BitmapDescriptor> unselectedDescriptors = new ArrayList<BitmapDescriptor>();

    public RouteStyle(RouteOverlayOptions options) {
        loadOptions(options);
    }

    private void loadOptions(RouteOverlayOptions options) {
        // With null options, the descriptors stay null and the width keeps its default; the
        // validity checks below then decide each descriptor.
        if (options != null) {
            this.defaultDescriptor = options.getDefaultRouteDescriptor();
            this.smoothDescriptor = options.getSmoothDescriptor();
            this.unknownDescriptor = options.getUnknownDescriptor();
            this.slowDescriptor = options.getSlowDescriptor();
            this.jamDescriptor = options.getJamDescriptor();
            this.veryJamDescriptor = options.getVeryJamDescriptor();
            this.smoothUnselectedDescriptor = options.getSmoothUnSelectDescriptor();
            this.unknownUnselectedDescriptor = options.getUnknownUnSelectDescriptor();
            this.slowUnselectedDescriptor = options.getSlowUnSelectDescriptor();
            this.jamUnselectedDescriptor = options.getJamUnSelectDescriptor();
            this.veryJamUnselectedDescriptor = options.getVeryJamUnSelectDescriptor();
            this.passedTraceDescriptor = options.getPassedTraceDescriptor();
            this.walkDescriptor = options.getWalkRouteDescriptor();
            this.lineWidth = options.getLineWidth();
            // Placing route lines above map labels moves all three levels to 3, 4 and 5 while
            // keeping the same order: trace, then unselected, then selected.
            if (options.isDriveRoutePolylineDisplayAboveMapLabel()) {
                baseZIndex = 3;
                unselectedZIndex = 4;
                selectedZIndex = 5;
            }
        }

        // 纹理资源有效性判断，lineWidth 不作判断
        if (!NaviDataUtil.isValidBitmap(defaultDescriptor)) {
            // The default route texture is checked and filled here too, although it is not added
            // to either list below.
            this.defaultDescriptor = BitmapDescriptorFactory
                    .fromAsset("amap_sctx_lbs_custtexture.png");
        }
        if (!NaviDataUtil.isValidBitmap(smoothDescriptor)) {
            this.smoothDescriptor = BitmapDescriptorFactory
                    .fromAsset("amap_sctx_lbs_custtexture_green.png");
        }
        if (!NaviDataUtil.isValidBitmap(unknownDescriptor)) {
            this.unknownDescriptor = BitmapDescriptorFactory
                    .fromAsset("amap_sctx_lbs_custtexture.png");
        }
        if (!NaviDataUtil.isValidBitmap(slowDescriptor)) {
            this.slowDescriptor = BitmapDescriptorFactory
                    .fromAsset("amap_sctx_lbs_custtexture_slow.png");
        }
        if (!NaviDataUtil.isValidBitmap(jamDescriptor)) {
            this.jamDescriptor = BitmapDescriptorFactory
                    .fromAsset("amap_sctx_lbs_custtexture_bad.png");
        }
        if (!NaviDataUtil.isValidBitmap(veryJamDescriptor)) {
            this.veryJamDescriptor = BitmapDescriptorFactory
                    .fromAsset("amap_sctx_lbs_custtexture_serious.png");
        }
        if (!NaviDataUtil.isValidBitmap(smoothUnselectedDescriptor)) {
            this.smoothUnselectedDescriptor = BitmapDescriptorFactory
                    .fromAsset("amap_sctx_lbs_custtexture_green_unselected.png");
        }
        if (!NaviDataUtil.isValidBitmap(unknownUnselectedDescriptor)) {
            this.unknownUnselectedDescriptor = BitmapDescriptorFactory
                    .fromAsset("amap_sctx_lbs_custtexture_no_unselected.png");
        }
        if (!NaviDataUtil.isValidBitmap(slowUnselectedDescriptor)) {
            this.slowUnselectedDescriptor = BitmapDescriptorFactory
                    .fromAsset("amap_sctx_lbs_custtexture_slow_unselected.png");
        }
        if (!NaviDataUtil.isValidBitmap(jamUnselectedDescriptor)) {
            this.jamUnselectedDescriptor = BitmapDescriptorFactory
                    .fromAsset("amap_sctx_lbs_custtexture_bad_unselected.png");
        }
        if (!NaviDataUtil.isValidBitmap(veryJamUnselectedDescriptor)) {
            this.veryJamUnselectedDescriptor = BitmapDescriptorFactory
                    .fromAsset("amap_sctx_lbs_custtexture_serious_unselected.png");
        }
        if (!NaviDataUtil.isValidBitmap(passedTraceDescriptor)) {
            this.passedTraceDescriptor = BitmapDescriptorFactory
                    .fromAsset("amap_sctx_lbs_pass_custtexture.png");
        }
        if (!NaviDataUtil.isValidBitmap(walkDescriptor)) {
            // The walk texture is what PassedTracePolyline uses for its line.
            this.walkDescriptor = BitmapDescriptorFactory
                    .fromAsset("amap_sctx_dotline.png");
        }

        // 纹理下标对应 未知 0 畅通1 缓行2 拥堵 3 严重拥堵4
        selectedDescriptors.add(unknownDescriptor);
        // The add order must match the index meanings above, because polylines pick textures by
        // position; reordering these lines would show the wrong traffic textures.
        selectedDescriptors.add(smoothDescriptor);
        selectedDescriptors.add(slowDescriptor);
        selectedDescriptors.add(jamDescriptor);
        selectedDescriptors.add(veryJamDescriptor);

        // The unselected list uses the same order, so one texture index list works with either set
        // when a route's selection changes.
        unselectedDescriptors.add(unknownUnselectedDescriptor);
        unselectedDescriptors.add(smoothUnselectedDescriptor);
        unselectedDescriptors.add(slowUnselectedDescriptor);
        unselectedDescriptors.add(jamUnselectedDescriptor);
        unselectedDescriptors.add(veryJamUnselectedDescriptor);
    }

    public BitmapDescriptor getPassedTraceDescriptor() {
        return passedTraceDescriptor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public BitmapDescriptor getWalkDescriptor() {
        return walkDescriptor;
    }

    public List<BitmapDescriptor> getSelectedDescriptors() {
        // The live list is returned, so a caller's changes affect every polyline that uses this
        // style.
        return selectedDescriptors;
    }

    public List<BitmapDescriptor> getUnselectedDescriptors() {
        return unselectedDescriptors;
    }

    public int getBaseZIndex() {
        return baseZIndex;
    }

    public int getUnselectedZIndex() {
        return unselectedZIndex;
    }

    public int getSelectedZIndex() {
        return selectedZIndex;
    }
}
