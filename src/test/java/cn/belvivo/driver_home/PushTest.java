/*
 * Signs driver 1001 in on the home screen and waits for the push socket to bind. It then checks
 * how pushed messages reach the driver. A -11022 push opens a dialog with the message, and a
 * -11019 push with needVoice 1 is spoken through TextToSpeech. A second login for the same phone,
 * posted directly to the backend, must log the app out. The app then opens the login screen,
 * finishes home, and closes the socket once its stopped services have run.
 */
package cn.belvivo.driver_home;

import android.app.Dialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_home.module.home.HomeActivity;
import cn.belvivo.driver_home.module.login.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;
import standin.PushSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class PushTest {

    @Rule
    public final Servers servers = new Servers();
    private Backend backend;
    private PushSocket pushSocket;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = servers.backend;
        pushSocket = servers.pushSocket;
        // Every test starts with the driver on the home screen and the socket bound.
        home = SignedIn.home(backend);
        assertTrue("the socket binds", Device.waitFor(() -> pushSocket.isOnline(SignedIn.DRIVER), Duration.ofSeconds(10)));
    }

    /**
     * Posts a UTF-8 form to the backend as another client would, apart from the app's own HTTP
     * client.
     */
    private static void post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response completes the request. A status of 400 or more makes getInputStream
        // throw an IOException, which fails the test.
        connection.getInputStream().close();
    }

    @Test
    public void remindersShowMessagesSpeakAndALoginElsewhereEndsTheSession() throws Exception {
        pushSocket.push(SignedIn.DRIVER, -11022, "{\"msg\":\"您预约的订单30分钟后开始\"}", true);
        // The reminder dialog appears asynchronously, so the test waits until one is showing.
        assertTrue(Device.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), Duration.ofSeconds(10)));
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertEquals("您预约的订单30分钟后开始",
                ((TextView) reminder.findViewById(cn.belvivo.driver_common.R.id.dialog_single_content)).getText().toString());

        pushSocket.push(SignedIn.DRIVER, -11019, "{\"needVoice\":1,\"voiceContent\":\"明日早高峰请提前出车\"}", true);
        assertTrue(Device.waitFor(() -> {
            // The test polls the last TextToSpeech instance and its last spoken text until the
            // voice content has been spoken.
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            return tts != null && "明日早高峰请提前出车".equals(Shadows.shadowOf(tts).getLastSpokenText());
        }, Duration.ofSeconds(10)));

        // The same driver logs in on another phone.
        post("numen/getVerifyCode/1.0", "phone=13800000001");
        post("numen/driverLogin/1.0", "phone=13800000001&verifyCode=" + backend.verifyCodes.get("13800000001"));
        assertTrue(Device.waitFor(() -> !UserConfig.isLogined(), Duration.ofSeconds(10)));
        // Reads the next started activity for LoginActivity through the shared OtherSides helper.
        Intent login = cn.belvivo.driver_ordercenter.OtherSides.nextStarted(LoginActivity.class);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Runs the services the logout stopped, so the socket can close as the final check
        // requires.
        Device.runStoppedServices(RuntimeEnvironment.getApplication());
        assertTrue("the socket is closed", Device.waitFor(() -> !pushSocket.isOnline(SignedIn.DRIVER), Duration.ofSeconds(10)));
    }
}
