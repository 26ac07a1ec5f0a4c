/*
 * Tracks the device heading from the orientation sensor and delivers readings on a dedicated
 * background thread to an optional DirectionListener. The anonymous SensorEventListener built in
 * the constructor stores the first value of each event as the heading and passes it on together
 * with the last accuracy reported for that sensor type. startSensor creates the thread and
 * registers the listener once. stopSensor unregisters the listener, ends the thread and clears the
 * flags, so a later startSensor sets everything up again.
 */
package com.amap.api.col.route;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class NaviSensorHelper {
    private SensorEventListener sensorListener;
    private SensorManager sensorManager;
    private float lastDirection = 0f;
    /**
     * Stays unreliable until onAccuracyChanged reports a value for the orientation sensor, so
     * early callbacks may carry that status.
     */
    private int lastAccuracy = SensorManager.SENSOR_STATUS_UNRELIABLE;
    private long lastUpdateTime = 0;
    private DirectionListener directionListener;
    private HandlerThread handlerThread;
    private boolean started = false;
    private Context context;
    private boolean hasDirection = false;

    public NaviSensorHelper(Context context) {
        this.context = context;
        Log.i("Sensor", "NaviSensorHelper()~");
        sensorListener = new SensorEventListener() {
            public void onSensorChanged(SensorEvent event) {
                // Handle at most one update every 100 ms
                if (System.currentTimeMillis() - lastUpdateTime > 100) {
                    // For an orientation event, values[0] is the azimuth in degrees; the other
                    // axes are ignored.
                    float values = event.values[0];
                    lastUpdateTime = System.currentTimeMillis(); // 更新时间
                    lastDirection = values;
                    hasDirection = true;
                    if (directionListener != null) {
                        // Passes true as the first argument because a reading was just stored.
                        directionListener.onDirectionChanged(true, lastAccuracy, lastDirection);
                    }
                    Log.i("Sensor", ",lastDirection=" + lastDirection + ",lastAccuracy=" + lastAccuracy);
                }
            }

            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                // Accuracy changes from other sensor types are ignored so they cannot overwrite
                // the orientation accuracy.
                if (sensor.getType() != Sensor.TYPE_ORIENTATION) {
                    return;
                }
                lastAccuracy = accuracy;
            }
        };
    }

    public void setDirectionListener(DirectionListener directionListener) {
        this.directionListener = directionListener;
    }

    public void startSensor() {
        try {
            // The started flag turns repeated calls into no-ops until stopSensor resets it.
            if (!started) {
                Log.e("Sensor", "startSensor~");
                if (handlerThread == null) {
                    handlerThread = new HandlerThread(getClass().getName() + "_NaviSensorThread");
                    handlerThread.start();
                }
                if (sensorManager == null) {
                    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                    // Because a Handler on the background looper is passed, sensor callbacks run
                    // on that thread and not on the caller's, so the listener must not assume the
                    // main thread.
                    sensorManager.registerListener(sensorListener, sensorManager
                                    .getDefaultSensor(Sensor.TYPE_ORIENTATION),
                            SensorManager.SENSOR_DELAY_GAME, new Handler(handlerThread.getLooper()));
                }
                started = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void stopSensor() {
        try {
            Log.e("Sensor", "stopSensor~");
            if (sensorManager != null) {
                sensorManager.unregisterListener(sensorListener);
                sensorManager = null;
            }
            if (handlerThread != null) {
                // quitSafely (API 18 and later) lets already-queued sensor messages finish, while
                // quit on older versions drops pending messages.
                if (Build.VERSION.SDK_INT >= 18) {
                    handlerThread.quitSafely();
                } else {
                    handlerThread.quit();
                }
                handlerThread = null;
            }
            hasDirection = false;
            started = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public interface DirectionListener {
        void onDirectionChanged(boolean hasDirection, int accuracy, float lastDirection);
    }
}
