package standin;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * STAND-IN for AMap's renderer (a device's GPU and AMap's native engine, which can't run on the
 * JVM): a Robolectric shadow of the map object. The map is up once its view is (the map-loaded
 * listener is called then, as on a device), and the camera goes where the app moves it, telling the
 * camera listener, and fits bounds that the app asks about; markers and lines stay AMap's own
 * objects, which draw nothing here.
 */
@Implements(value = AMap.class, isInAndroidSdk = false)
public class ShadowAMap {

    @RealObject
    private AMap mRealMap;

    /** The markers on the map, as the app added them. */
    public final List<Marker> markers = new ArrayList<>();

    private CameraPosition mPosition = new CameraPosition(new LatLng(Device.currentFix().getLatitude(), Device.currentFix().getLongitude()), 14, 0, 0);
    private AMap.OnCameraChangeListener mCameraListener;
    private AMap.OnMarkerClickListener mMarkerClickListener;
    private AMap.InfoWindowAdapter mInfoWindowAdapter;

    /** The info window shown now, as the app's adapter made it, or null. */
    public android.view.View infoWindow;

    @Implementation
    protected void setOnMapLoadedListener(final AMap.OnMapLoadedListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onMapLoaded);
        }
    }

    @Implementation
    protected void setOnCameraChangeListener(AMap.OnCameraChangeListener listener) {
        mCameraListener = listener;
    }

    @Implementation
    protected Marker addMarker(MarkerOptions options) {
        Marker marker = reflector(AMapReflector.class, mRealMap).addMarker(options);
        markers.add(marker);
        return marker;
    }

    @Implementation
    protected void clear() {
        markers.clear();
        reflector(AMapReflector.class, mRealMap).clear();
    }

    @Implementation
    protected void clear(boolean keepMyLocation) {
        markers.clear();
        reflector(AMapReflector.class, mRealMap).clear(keepMyLocation);
    }

    @ForType(AMap.class)
    interface AMapReflector {
        @Direct
        Marker addMarker(MarkerOptions options);

        @Direct
        void clear();

        @Direct
        void clear(boolean keepMyLocation);
    }

    @Implementation
    protected void setOnMarkerClickListener(AMap.OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    @Implementation
    protected void setInfoWindowAdapter(AMap.InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    /** The user taps a marker: the app's listener hears it, and unless it handled the tap the marker's info window shows. */
    public void tap(Marker marker) {
        boolean handled = mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
        if (!handled && mInfoWindowAdapter != null) {
            infoWindow = mInfoWindowAdapter.getInfoWindow(marker);
        }
    }

    @Implementation
    protected CameraPosition getCameraPosition() {
        return mPosition;
    }

    @Implementation
    protected void moveCamera(CameraUpdate update) {
        move(update, null);
    }

    @Implementation
    protected void animateCamera(CameraUpdate update) {
        move(update, null);
    }

    @Implementation
    protected void animateCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        move(update, callback);
    }

    @Implementation
    protected void animateCamera(CameraUpdate update, long duration, AMap.CancelableCallback callback) {
        move(update, callback);
    }

    /**
     * The centre of the bounds and the zoom (AMap's levels: 256 px tiles, doubling each level, 3 to
     * 20) at which they fit the screen less the margins.
     */
    @Implementation
    protected android.util.Pair<Float, LatLng> calculateZoomToSpanLevel(int left, int right, int top, int bottom,
                                                                       LatLng southwest, LatLng northeast) {
        android.util.DisplayMetrics screen = android.content.res.Resources.getSystem().getDisplayMetrics();
        double width = Math.max(1, screen.widthPixels - left - right), height = Math.max(1, screen.heightPixels - top - bottom);
        double spanX = Math.abs(northeast.longitude - southwest.longitude) / 360 * 256;
        double spanY = Math.abs(mercatorY(northeast.latitude) - mercatorY(southwest.latitude)) * 256;
        double zoom = Math.min(Math.log(width / Math.max(spanX, 1e-9)), Math.log(height / Math.max(spanY, 1e-9))) / Math.log(2);
        LatLng centre = new LatLng((northeast.latitude + southwest.latitude) / 2, (northeast.longitude + southwest.longitude) / 2);
        return new android.util.Pair<>((float) Math.max(3, Math.min(20, zoom)), centre);
    }

    /** A latitude's place on the Web Mercator square, 0 at the top to 1 at the bottom. */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private void move(CameraUpdate update, AMap.CancelableCallback callback) {
        AbstractCameraUpdateMessage message = update.getCameraUpdateFactoryDelegate();
        LatLng target = mPosition.target;
        float zoom = mPosition.zoom;
        if (message.cameraPosition != null) {
            target = message.cameraPosition.target != null ? message.cameraPosition.target : target;
            zoom = message.cameraPosition.zoom > 0 ? message.cameraPosition.zoom : zoom;
        } else if (message.bounds != null) {
            LatLngBounds bounds = message.bounds;
            target = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                    (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
        } else if (message.geoPoint != null) {
            // changeLatLng: the new centre in AMap's world pixels at level 20.
            com.autonavi.amap.mapcore.DPoint centre = com.autonavi.amap.mapcore.VirtualEarthProjection.pixelsToLatLong(message.geoPoint.x, message.geoPoint.y, 20);
            target = new LatLng(centre.y, centre.x);
        } else if (message.zoom > 0) {
            zoom = message.zoom;
        }
        mPosition = new CameraPosition(target, zoom, 0, 0);
        if (mCameraListener != null) {
            mCameraListener.onCameraChange(mPosition);
            mCameraListener.onCameraChangeFinish(mPosition);
        }
        if (callback != null) {
            callback.onFinish();
        }
    }
}
