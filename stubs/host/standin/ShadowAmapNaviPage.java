package standin;

import android.content.Context;
import android.content.Intent;

import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapRouteActivity;
import com.amap.api.navi.INaviInfoCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * STAND-IN for AMap's navigation engine behind its route page (native code that can't run on the
 * JVM): showing the route page opens the page the app names, with the route's bundle where the
 * page reads it, and the route counts as planned; there is no turn-by-turn guidance. The page's own
 * calls into the native engine are covered by the two shadows below.
 */
@Implements(value = AmapNaviPage.class, isInAndroidSdk = false)
public class ShadowAmapNaviPage {

    @Implementation
    protected void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback,
                                     Class<? extends AmapRouteActivity> page) {
        Intent intent = new Intent(context, page);
        // AMap's page reads the route as its "data" extra: the app's bundle with the route's points.
        android.os.Bundle data = params.getBundle() != null ? params.getBundle() : new android.os.Bundle();
        data.putParcelable("start_poi", params.getStart());
        data.putParcelable("end_poi", params.getEnd());
        data.putParcelableArrayList("ways", params.getWays() == null ? null : new java.util.ArrayList<>(params.getWays()));
        data.putParcelable("car_info", params.getCarInfo());
        intent.putExtra("data", data);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (callback != null) {
            callback.onCalculateRouteSuccess(new int[]{1});
        }
    }

    /** The engine's cloud-control switch, which the page's navigation sets up: there is no cloud to control. */
    @Implements(value = com.autonavi.amap.navicore.AMapNaviCoreManager.class, isInAndroidSdk = false)
    public static class Core {
        @Implementation
        protected static boolean setCustomCloudControlEnable(boolean enable) {
            return false;
        }
    }

    /** The engine's logger names the calling thread. */
    @Implements(value = com.autonavi.amap.navicore.AMapNaviLogger.class, isInAndroidSdk = false)
    public static class Logger {
        @Implementation
        protected static String getTreadId() {
            return String.valueOf(Thread.currentThread().getId());
        }
    }
}
