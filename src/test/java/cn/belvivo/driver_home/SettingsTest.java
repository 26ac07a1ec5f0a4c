/*
 * Checks the settings screen for signed-in driver 1001 against a Backend that reports version
 * 9.9.9 as latest. The test runs four steps in order. An update label and its dialog appear. The
 * IM voice switch flips both the stored flag and the IM window's flag. The reservation switch
 * sends its new value to the backend and stores it. Logging out through the confirm dialog clears
 * the login on both sides and opens the login screen in a new, cleared task.
 */
package cn.belvivo.driver_home;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.UserConfig;
import cn.belvivo.driver_home.module.login.LoginActivity;
import cn.belvivo.driver_home.module.my.setting.SettingActivity;
import cn.belvivo.home.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class SettingsTest {

    private Backend backend;
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        backend = new Backend(18080).start();
        // The backend reports this as its latest version, so the settings screen offers an update.
        backend.latestVersion = "9.9.9";
        // Only the signed-in state is set up here, with no home screen or socket.
        SignedIn.signIn(backend);
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void switchesVersionCheckAndLogout() {
        TextView version = settings.findViewById(R.id.tv_new_version);
        // The label changes once the version check has returned.
        assertTrue(Device.waitFor(() -> "立即更新".equals(version.getText().toString()), Duration.ofSeconds(10)));
        settings.findViewById(R.id.ll_new_version).performClick();
        assertTrue("the update dialog", ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Reads the stored flag first so the test holds whichever value it starts with.
        boolean voice = AppConfig.getIMVoice();
        settings.findViewById(R.id.set_im_voice).performClick();
        assertEquals(!voice, AppConfig.getIMVoice());
        assertEquals("the IM window's sound follows the switch", !voice, com.belvivo.im.imui.window.WinDowUtils.isSpeakOut);
        CompoundButton reservation = settings.findViewById(R.id.set_accept_reservation_order_in_service);
        // The expected new value is the opposite of the switch's state before the click.
        boolean taking = !reservation.isChecked();
        // -1 is neither 0 nor 1, so the wait below passes only after the app has sent the new
        // value.
        backend.drivers.get("13800000001").bookOrderReceived = -1;
        reservation.performClick();
        // The expected value is 1 when taking reservations and 0 otherwise.
        assertTrue(Device.waitFor(() -> backend.drivers.get("13800000001").bookOrderReceived == (taking ? 1 : 0), Duration.ofSeconds(10)));
        assertTrue(Device.waitFor(() -> AppConfig.getOnlyReciveReservation() == taking, Duration.ofSeconds(10)));

        settings.findViewById(R.id.log_out_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The right button confirms the logout.
        confirm.findViewById(cn.belvivo.driver_common.R.id.dialog_right_btn).performClick();
        assertTrue(Device.waitFor(() -> !UserConfig.isLogined(), Duration.ofSeconds(10)));
        // The logout is sent to the backend, which drops driver 1001's token.
        assertFalse("the login is gone on the server too", backend.tokens.containsKey(SignedIn.DRIVER));
        Intent login = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Masks only these two flags, so other flags don't matter and both must be set: the login
        // screen opens in a new task with the old back stack cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(settings.isFinishing());
    }
}
