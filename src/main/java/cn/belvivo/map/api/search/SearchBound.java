/*
 * Immutable description of a circular search area: a centre given as latitude and longitude, a
 * radius in metres, and a flag for ordering results by distance from that centre.
 */
package cn.belvivo.map.api.search;

/**
 * A circle to search in: its centre, radius (m), and whether results go nearest first.
 */
public class SearchBound {

    private final double centerLat;
    private final double centerLng;
    /**
     * Has no range check: any int, including zero or a negative value, is stored as given.
     */
    private final int radiusInMeters;
    private final boolean distanceSort;

    public SearchBound(double centerLat, double centerLng, int radiusInMeters, boolean distanceSort) {
        this.centerLat = centerLat;
        this.centerLng = centerLng;
        this.radiusInMeters = radiusInMeters;
        this.distanceSort = distanceSort;
    }

    public double getCenterLat() {
        return centerLat;
    }

    public double getCenterLng() {
        return centerLng;
    }

    public int getRadiusInMeters() {
        return radiusInMeters;
    }

    public boolean isDistanceSort() {
        return distanceSort;
    }
}
