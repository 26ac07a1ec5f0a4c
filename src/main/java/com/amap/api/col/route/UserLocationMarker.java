/*
 * Shows the user's position as one marker that is added on the first update and animated to each
 * later position. The marker options, including a fallback icon when the given one is rejected,
 * are built once and reused.
 */
package com.amap.api.col.route;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.TranslateAnimation;

public class UserLocationMarker {

    private Marker marker = null; // 用户位置标记
    private MarkerOptions options = null;
    private AMap map = null;

    public UserLocationMarker(AMap aMap, BitmapDescriptor descriptor) {
        if (!NaviDataUtil.isValidBitmap(descriptor)) {
            descriptor = BitmapDescriptorFactory
                    .fromAsset("amap_sctx_userlocation.png");
        }
        this.map = aMap;
        // The anchor centers the icon on the position.
        options = new MarkerOptions().zIndex(3).icon(descriptor).anchor(0.5f, 0.5f);
    }

    public synchronized void updatePosition(LatLng latLng) {
        if (latLng == null || map == null) {
            return;
        }
        // Only the first position goes through the options; after that, the marker is moved by
        // animation rather than by setting its position.
        if (marker == null) {
            options.position(latLng);
            marker = map.addMarker(options);
        } else {
            animateTo(latLng);
        }
    }

    private void animateTo(LatLng latLng) { // 平移动画移动到新位置
        try {
            if (marker != null) {
                // Any running animation is cleared before a new 2000 ms translation to the new
                // position starts; failures are printed and ignored.
                marker.setAnimation(null);
                TranslateAnimation animation = new TranslateAnimation(latLng);
                animation.setDuration(2000);
                marker.setAnimation(animation);
                marker.startAnimation();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized with updatePosition so a removal cannot interleave with marker creation; the
     * next update after removal adds a new marker.
     */
    public synchronized void removeMarker() {
        try {
            if (marker != null) {
                marker.remove();
                marker = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
