package cn.belvivo.map.api.maps.handler;

/**
 * The map object exists (before it has drawn).
 */
public interface onMapCreatedListener {

    void onMapCreated();
}
