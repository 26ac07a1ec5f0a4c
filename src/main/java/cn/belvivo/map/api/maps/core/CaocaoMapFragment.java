/*
 * Hosts an AMap MapView created in code, with zoom controls, rotation and tilt turned off, and
 * with the app's custom style when one was copied. Touch and camera events from the map come back
 * to this class. Touches set mTouching, and each camera change goes to the touch listener or the
 * camera listener depending on that flag. Load listeners are called when the map first loads. The
 * created listener fires inside onCreateView, so it must be set before the view is made. Lifecycle
 * calls are passed on to the MapView. getAmap, setMyLocationEnable, clear and animateTo need
 * onCreateView to have run first.
 */
package cn.belvivo.map.api.maps.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.belvivo.map.api.maps.handler.OnCameraListener;
import cn.belvivo.map.api.maps.handler.OnMapLoadedListener;
import cn.belvivo.map.api.maps.handler.OnTouchCameraListener;
import cn.belvivo.map.api.maps.handler.onMapCreatedListener;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's map: AMap's view in a fragment, in the app's style. A camera move that follows the
 * user's touch goes to the touch listener, any other to the camera listener.
 */
public class CaocaoMapFragment extends Fragment implements AMap.OnCameraChangeListener, AMap.OnMapTouchListener {

    private MapView mMapView;
    private AMap mAMap;
    /**
     * A list, so that several parties can wait for the map to load. There is no way to remove a
     * listener from it.
     */
    private final List<OnMapLoadedListener> mLoadedListeners = new ArrayList<>();
    private onMapCreatedListener mCreatedListener;
    private OnTouchCameraListener mTouchCameraListener;
    private OnCameraListener mCameraListener;
    /**
     * True from a finger-down until the gesture's camera move finishes, or until lift-off if the
     * camera never moved.
     */
    private boolean mTouching;
    /**
     * Records whether the camera moved during the current touch. When it did, mTouching stays set
     * after lift-off, so the finishing camera event still counts as the user's.
     */
    private boolean mTouchMoved;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMapView = new MapView(getActivity());
        // The MapView needs onCreate with the saved state before getMap and its other lifecycle
        // calls.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.getUiSettings().setRotateGesturesEnabled(false);
        mAMap.getUiSettings().setTiltGesturesEnabled(false);
        // The style is applied only when CaocaoMapManager.init managed to copy it. Otherwise the
        // default look stays.
        if (CaocaoMapManager.getStylePath() != null) {
            mAMap.setCustomMapStylePath(CaocaoMapManager.getStylePath());
            mAMap.setMapCustomEnable(true);
        }
        mAMap.setOnCameraChangeListener(this);
        mAMap.setOnMapTouchListener(this);
        mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Iterating over a copy lets a listener add another listener during the call
                // without a ConcurrentModificationException.
                for (OnMapLoadedListener listener : new ArrayList<>(mLoadedListeners)) {
                    listener.onMapLoaded();
                }
            }
        });
        // Fires here, before the map has drawn. A listener set after this point is not called for
        // this view.
        if (mCreatedListener != null) {
            mCreatedListener.onMapCreated();
        }
        return mMapView;
    }

    /**
     * Null until onCreateView has run.
     */
    public AMap getAmap() {
        return mAMap;
    }

    public void addOnMapLoadedListener(OnMapLoadedListener listener) {
        mLoadedListeners.add(listener);
    }

    public void setOnMapCreatedListener(onMapCreatedListener listener) {
        mCreatedListener = listener;
    }

    public void setMainOnTouchCameraListener(OnTouchCameraListener listener) {
        mTouchCameraListener = listener;
    }

    public void setMainOnCameraListener(OnCameraListener listener) {
        mCameraListener = listener;
    }

    public void setMyLocationEnable(boolean enable) {
        mAMap.setMyLocationEnabled(enable);
    }

    /** Removes what was drawn on the map; with keepMyLocation the user's position stays. */
    public void clear(boolean keepMyLocation) {
        mAMap.clear(keepMyLocation);
    }

    public void animateTo(double lat, double lng, float zoom) {
        animateTo(new LatLng(lat, lng), zoom);
    }

    public void animateTo(LatLng target, float zoom) {
        // The camera events from this animation go to the camera listener, unless a touch happens
        // to be active at the time.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Trace of a drag: finger-down sets mTouching and clears mTouchMoved. onCameraChange then
        // sets mTouchMoved. At lift-off mTouching stays true, so onCameraChangeFinish reports to
        // the touch listener and clears the flag. A tap that moves nothing clears mTouching at
        // lift-off.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouching = true;
            mTouchMoved = false;
        } else if ((event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) && !mTouchMoved) {
            mTouching = false;
        }
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // Any camera change during a touch marks the touch as moved, which keeps it active past
        // lift-off.
        if (mTouching) {
            mTouchMoved = true;
        }
        // The flag picks a single listener. If the matching listener is unset, the event is
        // dropped rather than passed to the other one.
        if (mTouching && mTouchCameraListener != null) {
            mTouchCameraListener.onTouchCameraChange(position);
        } else if (!mTouching && mCameraListener != null) {
            mCameraListener.onCameraChange(position);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // Finishing a touch-driven move ends the touch, so the next camera change counts as
        // code-driven unless a new finger-down comes first.
        if (mTouching) {
            mTouching = false;
            if (mTouchCameraListener != null) {
                mTouchCameraListener.onTouchCameraChangeFinish(position);
            }
        } else if (mCameraListener != null) {
            mCameraListener.onCameraChangeFinish(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The MapView is destroyed together with the fragment's view. mMapView and mAMap still
        // point at it until onCreateView runs again.
        mMapView.onDestroy();
    }
}
