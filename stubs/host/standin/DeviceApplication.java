package standin;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import com.telledor.driverapp.DriverApplication;

/**
 * STAND-IN for the phone (host part): the app's own Application, on a device that Device.prepare
 * has set up before the app starts. Robolectric runs it through @Config(application = ...). A
 * binding to one of the app's own services reaches the service as the system would make it: the
 * service is created when it isn't running, and its onBind gets the binding's intent.
 */
public class DeviceApplication extends DriverApplication {

    @Override
    public void onCreate() {
        Device.prepare(this);
        super.onCreate();
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection connection, int flags) {
        ComponentName component = service.getComponent();
        if (component != null && component.getPackageName().equals(getPackageName())) {
            return Device.bind(this, service, connection);
        }
        return super.bindService(service, connection, flags);
    }
}
