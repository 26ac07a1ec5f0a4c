package standin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * STAND-IN for the device's position (host part): AMap's location client, under Robolectric,
 * reports the position the run set with Device.setPosition (or its error code), once or every
 * interval, on the main thread, as the real client does from the GPS.
 */
@Implements(value = AMapLocationClient.class, isInAndroidSdk = false)
public class ShadowAMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void startLocation() {
        started = true;
        handler.removeCallbacksAndMessages(null);
        handler.post(this::report);
    }

    @Implementation
    protected void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Implementation
    protected void onDestroy() {
        stopLocation();
        listener = null;
    }

    @Implementation
    protected boolean isStarted() {
        return started;
    }

    private void report() {
        if (!started || listener == null) {
            return;
        }
        AMapLocation fix = Device.currentFix();
        listener.onLocationChanged(fix);
        if (option.isOnceLocation()) {
            started = false;
        } else {
            handler.postDelayed(this::report, option.getInterval());
        }
    }
}
