package standin;

import com.telledor.driverapp.DriverApplication;

/**
 * STAND-IN for the phone (host part): the app's own Application, on a device that Device.prepare
 * has set up before the app starts. Robolectric runs it through @Config(application = ...).
 */
public class DeviceApplication extends DriverApplication {

    @Override
    public void onCreate() {
        Device.prepare(this);
        super.onCreate();
    }
}
