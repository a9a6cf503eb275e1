package com.synotor.timerdemo;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer and reports shakes. A reading counts as a shake when its force,
 * in multiples of gravity, passes a threshold. Readings right after a counted shake belong to the
 * same movement and are ignored, and the count starts again after a pause in shaking.
 */
public class ShakeDetector implements SensorEventListener {

    /** Force in g that a reading must pass to count as a shake; at rest it is about 1 g. */
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7F;
    /** Readings within this many ms of the last counted shake are ignored. */
    private static final int SHAKE_SLOP_TIME_MS = 500;
    /** After this many ms without a shake the count starts again from one. */
    private static final int SHAKE_COUNT_RESET_TIME_MS = 3000;

    private OnShakeListener mListener;
    private long mShakeTimestamp;
    private int mShakeCount;

    public interface OnShakeListener {
        void onShake(int count);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mListener == null) {
            return;
        }
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce <= SHAKE_THRESHOLD_GRAVITY) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (mShakeCount > 0 && now < mShakeTimestamp + SHAKE_SLOP_TIME_MS) {
            return;
        }
        if (now > mShakeTimestamp + SHAKE_COUNT_RESET_TIME_MS) {
            mShakeCount = 0;
        }
        mShakeTimestamp = now;
        mShakeCount++;
        mListener.onShake(mShakeCount);
    }
}
