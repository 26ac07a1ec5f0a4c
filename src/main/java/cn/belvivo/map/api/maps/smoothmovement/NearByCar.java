package cn.belvivo.map.api.maps.smoothmovement;

/** A car near the user: where it is and which way it heads (degrees). */
public class NearByCar {
    private double lat;
    private double lng;
    private float direction;

    public double getLat() { return lat; }
    public double getLng() { return lng; }
    public float getDirection() { return direction; }
}
