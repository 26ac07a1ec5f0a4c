/*
 * Runs the app under Robolectric against local servers: the backend on port 18080 with its clock
 * two minutes ahead, the push socket on 18081 and the IM server on 18082. The test launches the
 * manifest's launcher activity and waits for the app's clock offset and its region-list call. For
 * up to eight more screens it then opens each activity the last one started, prints its text with
 * a screenshot, and logs in when start.phone is set and the phone field shows.
 */
package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import cn.belvivo.driver_common.base.AppConfig;

import com.belvivo.rxretrofit.RxRetrofitClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * The start command (mvn -B -Pstart test): starts the stand-ins, then the app from the manifest's
 * launcher activity on the stand-in device, follows each activity it starts, and prints what each
 * screen shows, with a screenshot in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = DeviceApplication.class)
public class StartApp {

    /** The backend stand-in's clock runs this far ahead of the machine's. */
    private static final long SERVER_CLOCK_AHEAD = 120_000;

    private static Backend backend;
    private static PushSocket pushSocket;
    private static ImServer im;

    /** The stand-ins are up before the app starts, as the servers are for a phone. */
    @BeforeClass
    public static void startStandIns() throws Exception {
        backend = new Backend(18080);
        new Collector(backend);
        new SctxService(backend);
        backend.start();
        pushSocket = new PushSocket(18081, backend);
        im = new ImServer(18082, backend);
        backend.setClockSkew(SERVER_CLOCK_AHEAD);
    }

    @AfterClass
    public static void stopStandIns() throws Exception {
        backend.stop();
        pushSocket.stop();
        im.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        String launcher = launchers.get(0).activityInfo.name;
        launch.setClassName(app, launcher);
        Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
        show(activity, 1);
        System.out.println("flagged as a virtual environment: " + AppConfig.getVirtual());
        System.out.println("debug build: " + cn.belvivo.driver_common.consts.ConstsValue.mIsDebug);
        Device.waitFor(() -> RxRetrofitClient.getInstance().getCapInterceptor().getCapParams().capTimeOffset != 0, Duration.ofSeconds(10));
        System.out.println("clock offset from the backend: " + RxRetrofitClient.getInstance().getCapInterceptor().getCapParams().capTimeOffset + " ms");
        Device.waitFor(() -> backend.hits.containsKey("map/regionCodeList/1.0"), Duration.ofSeconds(10));
        System.out.println("backend calls: " + backend.hits);
        for (int screen = 2; screen < 10; screen++) {
            Device.pass(Duration.ofSeconds(5));
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next == null) {
                System.out.println("(no further screen started; " + activity.getClass().getSimpleName()
                        + (activity.isFinishing() ? " closed)" : " stays)"));
                break;
            }
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            show(activity, screen);
            String phone = System.getProperty("start.phone");
            if (phone != null && activity.findViewById(cn.belvivo.home.R.id.login_et_phone) != null) {
                logIn(activity, phone);
            }
        }
        System.out.println("backend calls: " + backend.hits);
    }

    /** What the driver does on the login screen: types the phone, asks for the code, types the texted code, logs in. */
    private void logIn(Activity login, String phone) {
        System.out.println("-- logging in as " + phone);
        ((EditText) login.findViewById(cn.belvivo.home.R.id.login_et_phone)).setText(phone);
        login.findViewById(cn.belvivo.home.R.id.tv_get_code).performClick();
        Device.waitFor(() -> backend.verifyCodes.containsKey(phone), Duration.ofSeconds(10));
        ((EditText) login.findViewById(cn.belvivo.home.R.id.login_et_code)).setText(backend.verifyCodes.get(phone));
        login.findViewById(cn.belvivo.home.R.id.login_iv_login).performClick();
    }

    private static void show(Activity activity, int index) throws Exception {
        File file = Device.screenshot(activity, new File("target/screens/" + index + "-" + activity.getClass().getSimpleName() + ".png"));
        System.out.println("== screen " + index + ": " + activity.getClass().getName() + " (" + file + ")");
        for (String text : Device.screenText(activity)) {
            System.out.println("   " + text);
        }
    }
}
