package cn.belvivo.map.api.maps.handler;

import com.amap.api.maps.model.CameraPosition;

/**
 * The camera moves that the user's gestures made, while moving and when stopped.
 */
public interface OnTouchCameraListener {

    boolean onTouchCameraChange(CameraPosition cameraPosition);

    boolean onTouchCameraChangeFinish(CameraPosition cameraPosition);
}
