package cn.belvivo.driver_business;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import cn.belvivo.driver_business.module.travel.BusinessTravelServiceActivity;
import cn.belvivo.driver_common.views.ScrollShrinkView;
import cn.belvivo.driver_home.Servers;
import cn.belvivo.driver_ordercenter.OtherSides;
import cn.belvivo.driver_ordercenter.module.autoconfirmorder.AutoConfirmOrderActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.Device;
import standin.SctxService;

import static cn.belvivo.driver_ordercenter.OtherSides.nextStarted;
import static org.junit.Assert.assertTrue;

/** The driver's side of a trip in the tests: the screens it opens, the slider, what was spoken. */
final class Trips {

    /** The route-sharing stand-in beside the backend, and driver 1001 online at Tian'anmen. */
    static SctxService onDuty(Servers servers) {
        SctxService sctx = new SctxService(servers.backend);
        servers.homeOnline();
        Device.setPosition(39.908, 116.397, "天安门广场", "天安门");
        return sctx;
    }

    static <T extends Activity> T opened(Class<T> screen) {
        Intent[] shown = new Intent[1];
        assertTrue(screen.getSimpleName(), Device.waitFor(() -> (shown[0] = nextStarted(screen)) != null, Duration.ofSeconds(15)));
        return Robolectric.buildActivity(screen, shown[0]).setup().get();
    }

    /** The trip's 导航 opens AMap's route page, which shows the route planned from the car. */
    static void navigate(Activity trip) {
        trip.findViewById(R.id.iv_nav).performClick();
        Activity page = opened(cn.belvivo.driver_common.module.navi.SubNaviActivity.class);
        assertTrue(Device.screenText(page).toString(), Device.screenText(page).stream().anyMatch(t -> t.matches("\\d+分钟 [\\d.]+(公里|米)")));
    }

    static boolean spoken(String text) {
        android.speech.tts.TextToSpeech tts = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts != null && Shadows.shadowOf(tts).getSpokenTextList().contains(text);
    }

    /** Once the screen has reached the step, the driver slides its slider to the end; the next frame tells the screen. */
    static void slide(Activity trip, int step) {
        ScrollShrinkView slider = trip.findViewById(R.id.start_service);
        assertTrue("step " + step, Device.waitFor(() -> slider.getCurrentStep() == step, Duration.ofSeconds(10)));
        // The slider's reset animation after the last step runs out first.
        Device.pass(Duration.ofSeconds(1));
        long time = android.os.SystemClock.uptimeMillis();
        int width = slider.getWidth();
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int x = 60; x < width; x += width / 8) {
            slider.dispatchTouchEvent(MotionEvent.obtain(time, time + x, MotionEvent.ACTION_MOVE, x, 10, 0));
        }
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + width, MotionEvent.ACTION_MOVE, width - 2, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + width + 10, MotionEvent.ACTION_UP, width - 2, 10, 0));
        slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A passenger's order confirmed by the driver, whose trip screen is open. */
    static Activity tripOf(long[] orderNo) throws Exception {
        return tripOf(orderNo, "");
    }

    /** As above, the passenger's order with more of his form (his remark, his tags). */
    static Activity tripOf(long[] orderNo, String form) throws Exception {
        orderNo[0] = OtherSides.post("passenger/placeOrder/1.0",
                "orderType=1&start=%E7%8E%8B%E5%BA%9C%E4%BA%95&startLt=39.9&startLg=116.4&end=%E8%A5%BF%E5%8D%95&endLt=40.05&endLg=116.6" + form)
                .getJSONObject("data").getLongValue("orderNo");
        opened(AutoConfirmOrderActivity.class).findViewById(cn.belvivo.driver_ordercenter.R.id.ordercenter_rl_startservice).performClick();
        return opened(BusinessTravelServiceActivity.class);
    }
}
