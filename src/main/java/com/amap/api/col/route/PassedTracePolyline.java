/*
 * Draws a single trace polyline that is created on the first non-empty point update and reshaped
 * on later ones. The style's walk descriptor and line width are taken at construction. Without a
 * texture, the line is drawn dotted in a fixed color instead of textured. removePolyline drops the
 * line, so the next updatePoints call creates a fresh one.
 */
package com.amap.api.col.route;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class PassedTracePolyline {

    private Polyline polyline = null;
    private BitmapDescriptor texture = null;
    /**
     * This default width is used only when no style is given.
     */
    private float width = 40f;
    private List<LatLng> points = new ArrayList<>();
    private AMap map = null;
    private RouteStyle style = null;

    public PassedTracePolyline(AMap map, RouteStyle style) {
        this.map = map;
        this.style = style;
        if (this.style != null) {
            setTexture(this.style.getWalkDescriptor());
            setWidth(this.style.getLineWidth());
        }
    }

    public void updatePoints(List<LatLng> pointsNow) {
        // Null or empty lists are ignored and leave the current line as it is; otherwise the
        // points are copied into the internal list before drawing.
        if (pointsNow != null && pointsNow.size() != 0) {
            points.clear();
            points.addAll(pointsNow);
            if (polyline == null) {
                if (texture == null) {
                    polyline = map.addPolyline(new PolylineOptions().zIndex(8)
                            .addAll(points).width(width)
                            .color(0xFF6699FF).setDottedLine(true)
                            .setDottedLineType(1));
                } else {
                    polyline = map.addPolyline(new PolylineOptions().zIndex(8)
                            .addAll(points).width(width)
                            .setCustomTexture(texture));
                }
            } else {
                // Later updates reshape the existing line, so its texture and width stay as they
                // were when it was created.
                polyline.setPoints(points);
            }
        }
    }

    public void setTexture(BitmapDescriptor texture) {
        this.texture = texture;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void removePolyline() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    public void setVisible(boolean isShow) {
        if (polyline != null) {
            polyline.setVisible(isShow);
        }
    }

    public boolean isVisible() {
        return polyline != null ? polyline.isVisible() : false;
    }
}
