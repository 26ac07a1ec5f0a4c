package standin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * STAND-IN for the phone the app runs on (host part, under Robolectric): a device with its system
 * packages, a status bar, GPS on, the app's permissions granted and the network up; and a
 * person's eyes on it: the text a screen shows and a screenshot of it.
 */
public class Device {

    private static double sLat = 39.908722, sLng = 116.397499;
    private static String sAddress = "北京市东城区东长安街", sPoi = "天安门", sCity = "北京市";
    private static int sLocationError = 0;

    /** Where the device is, as GPS would tell it. */
    public static void setPosition(double lat, double lng, String address, String poi) {
        sLat = lat;
        sLng = lng;
        sAddress = address;
        sPoi = poi;
        sLocationError = 0;
    }

    /** The device gets no fix: AMap's error code (12 no permission, 13 no signal, ...), 0 again to recover. */
    public static void setLocationError(int errorCode) {
        sLocationError = errorCode;
    }

    /** The fix the device's location client reports now. */
    static AMapLocation currentFix() {
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(sLocationError);
        if (sLocationError == 0) {
            fix.setLatitude(sLat);
            fix.setLongitude(sLng);
            fix.setAccuracy(10f);
            fix.setAddress(sAddress);
            fix.setPoiName(sPoi);
            fix.setCity(sCity);
            fix.setCityCode("010");
            fix.setAdCode("110101");
            fix.setDistrict("东城区");
        }
        return fix;
    }

    public static void prepare(Application app) {
        RUNNING.clear();
        // A phone's release build, signed with release keys.
        org.robolectric.shadows.ShadowBuild.setTags("release-keys");
        PackageInfo system = new PackageInfo();
        system.packageName = "com.android.settings";
        Shadows.shadowOf(app.getPackageManager()).installPackage(system);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        // A phone's status bar: windows that fit the system windows are laid out below it.
        Object systemUi = org.robolectric.util.ReflectionHelpers.callStaticMethod(
                org.robolectric.util.ReflectionHelpers.loadClass(Device.class.getClassLoader(), "org.robolectric.shadows.SystemUi"), "systemUiForDefaultDisplay");
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(systemUi, "setStatusBarBehavior", org.robolectric.util.ReflectionHelpers.ClassParameter.from(
                org.robolectric.util.ReflectionHelpers.loadClass(Device.class.getClassLoader(), "org.robolectric.shadows.SystemUi$StatusBarBehavior"),
                org.robolectric.util.ReflectionHelpers.getStaticField(systemUi.getClass(), "STANDARD_STATUS_BAR")));
        // The driver let the app show its message window over other apps.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        LocationManager location = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        Shadows.shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The network is up (wifi), as the system's sticky connectivity broadcast tells new receivers.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Runs the main thread's due work, then lets the clock go on by the given time. */
    public static void pass(Duration time) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * Runs the main thread until the condition holds (answers from the network come in on it); its
     * clock goes on as the real one does, so delayed work falls due meanwhile.
     */
    public static boolean waitFor(BooleanSupplier condition, Duration timeout) {
        long end = System.currentTimeMillis() + timeout.toMillis();
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** The texts a person sees on the screen, top to bottom. */
    public static List<String> screenText(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The texts a person sees in a dialog, top to bottom. */
    public static List<String> screenText(android.app.Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view laid out with no room, and not to be laid out again, shows nothing either.
        if (!view.isShown() || view.isLaidOut() && !view.isLayoutRequested() && (view.getWidth() == 0 || view.getHeight() == 0)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen as the phone would (Robolectric's native graphics) into a PNG. */
    public static File screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int width = 720, height = 1280;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The user takes a screenshot, as the phone does: the screen is saved under Screenshots and
     * the gallery (MediaStore) tells its observers.
     */
    public static File takeScreenshot(Activity activity) throws IOException {
        File file = screenshot(activity, new File(android.os.Environment.getExternalStorageDirectory(),
                "Pictures/Screenshots/Screenshot_" + System.nanoTime() + ".png"));
        Gallery.IMAGES.add(0, file.getAbsolutePath());
        Robolectric.setupContentProvider(Gallery.class, android.provider.MediaStore.AUTHORITY);
        activity.getContentResolver().notifyChange(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        return file;
    }

    /** The phone's gallery: its pictures, newest first. */
    public static class Gallery extends android.content.ContentProvider {
        static final List<String> IMAGES = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{android.provider.MediaStore.Images.Media.DATA});
            for (String path : IMAGES) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override public String getType(android.net.Uri uri) { return "image/png"; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }


    private static final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> RUNNING = new java.util.HashMap<>();

    /**
     * Binds the app to one of its services, as the system would: the service is created when it
     * isn't running, its onBind gets the binding's intent, and the connection is told on the main
     * thread.
     */
    static boolean bind(Application app, Intent intent, android.content.ServiceConnection connection) {
        try {
            String name = intent.getComponent().getClassName();
            org.robolectric.android.controller.ServiceController<?> service = RUNNING.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create();
                RUNNING.put(name, service);
            }
            final android.os.IBinder binder = service.get().onBind(intent);
            new android.os.Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(intent.getComponent(), binder));
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Ends the services the app stopped, as the system would: destroyed. */
    public static void runStoppedServices(Application app) {
        Intent stopped;
        while ((stopped = Shadows.shadowOf(app).getNextStoppedService()) != null) {
            org.robolectric.android.controller.ServiceController<?> service = RUNNING.remove(stopped.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
    }

    /** Runs the services the app started, as the system would: created and given their start. */
    public static void runStartedServices(Application app) {
        Intent started;
        while ((started = Shadows.shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends android.app.Service> service = Class.forName(started.getComponent().getClassName()).asSubclass(android.app.Service.class);
                org.robolectric.android.controller.ServiceController<?> running = RUNNING.get(service.getName());
                if (running == null) {
                    running = Robolectric.buildService(service, started).create();
                    RUNNING.put(service.getName(), running);
                }
                running.startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
