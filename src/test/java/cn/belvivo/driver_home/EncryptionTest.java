/*
 * Starts the application with the encryption switch already stored as on, logs in through the
 * screen, and checks that the Backend saw the verify-code and login requests among its encrypted
 * ones. The Backend is shared by the class: it is started once before the tests and stopped once
 * after them.
 */
package cn.belvivo.driver_home;

import android.content.Context;

import cn.belvivo.driver_common.base.AppConfig;
import cn.belvivo.driver_common.base.UserConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.Backend;
import standin.Device;
import standin.DeviceApplication;

import static org.junit.Assert.assertTrue;

/** The developer center's 接口加密 switch, on at the app's start: the gateway's requests go encrypted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EncryptionTest.SwitchedOn.class)
public class EncryptionTest {

    /** The app started again after the driver turned 接口加密 on. */
    public static class SwitchedOn extends DeviceApplication {
        @Override
        public void onCreate() {
            // commit() writes synchronously, so the switch is stored before super.onCreate() runs
            // and before any screen is built.
            getSharedPreferences(AppConfig.APPCONFIG_SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(AppConfig.SP_CAP_SWITCH, true).commit();
            super.onCreate();
        }
    }

    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend(18080).start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void theLoginGoesEncryptedAndSucceeds() {
        SignedIn.logInOnTheScreen(backend);
        assertTrue(Device.waitFor(UserConfig::isLogined, Duration.ofSeconds(10)));
        // The encrypted collection's own text is the failure message, so a failing run shows which
        // requests did arrive encrypted.
        assertTrue(backend.encrypted.toString(), backend.encrypted.contains("numen/getVerifyCode/1.0") && backend.encrypted.contains("numen/driverLogin/1.0"));
    }
}
