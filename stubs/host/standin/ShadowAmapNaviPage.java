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
 * JVM): showing the route page opens the page the app names, with the app's bundle, and the route
 * counts as planned; there is no turn-by-turn guidance.
 */
@Implements(value = AmapNaviPage.class, isInAndroidSdk = false)
public class ShadowAmapNaviPage {

    @Implementation
    protected void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback,
                                     Class<? extends AmapRouteActivity> page) {
        Intent intent = new Intent(context, page);
        if (params.getBundle() != null) {
            intent.putExtras(params.getBundle());
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (callback != null) {
            callback.onCalculateRouteSuccess(new int[]{1});
        }
    }
}
