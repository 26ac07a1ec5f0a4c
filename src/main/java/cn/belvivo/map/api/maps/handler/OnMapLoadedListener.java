package cn.belvivo.map.api.maps.handler;

/**
 * The map has drawn for the first time and can be used.
 */
public interface OnMapLoadedListener {

    void onMapLoaded();
}
