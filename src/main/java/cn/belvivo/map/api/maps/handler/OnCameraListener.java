package cn.belvivo.map.api.maps.handler;

import com.amap.api.maps.model.CameraPosition;

/**
 * The camera moves that the code made, while moving and when stopped.
 */
public interface OnCameraListener {

    boolean onCameraChange(CameraPosition cameraPosition);

    boolean onCameraChangeFinish(CameraPosition cameraPosition);
}
