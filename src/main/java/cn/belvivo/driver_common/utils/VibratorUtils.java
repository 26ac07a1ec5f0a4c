package cn.belvivo.driver_common.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * The device's vibrator.
 */
public class VibratorUtils {

    private static VibratorUtils sInstance;

    private final Vibrator mVibrator;

    private VibratorUtils(Context context) {
        mVibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static synchronized VibratorUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VibratorUtils(context);
        }
        return sInstance;
    }

    /** Stops any vibration going on. */
    public void stop() {
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }
}
