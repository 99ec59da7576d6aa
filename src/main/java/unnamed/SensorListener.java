/*
 * Each reading is converted to g by dividing every axis by standard gravity, and the length of
 * that vector is tested against the threshold; lastShakeTime, kept between events, holds back
 * jolts that come too soon.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Accelerometer shake detector of the settings screen: a jolt over 2.7 g, counted at most once
 * every 500 ms, calls callback.onShake().
 */
public final class SensorListener implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();
    }

    public static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
    public static final int SHAKE_SLOP_TIME_MS = 500;

    public OnShakeListener callback;
    public long lastShakeTime;

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (callback == null) {
            return;
        }
        float gX = event.values[0] / 9.80665f;
        float gY = event.values[1] / 9.80665f;
        float gZ = event.values[2] / 9.80665f;
        // At rest the reading is about (0, 0, 9.80665), which gives 1 g; a spike of 30 m/s² on one
        // axis gives about 3.06 g and counts as a shake.
        float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            long now = System.currentTimeMillis();
            // The pause runs from the last counted shake, because ignored jolts leave
            // lastShakeTime alone. Since it starts at 0, the first jolt always counts.
            if (lastShakeTime + SHAKE_SLOP_TIME_MS > now) {
                return;
            }
            lastShakeTime = now;
            callback.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
