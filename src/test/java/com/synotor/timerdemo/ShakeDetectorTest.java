/*
 * Checks the coin flip on the coin panel, started by a shake reading, a tap on the coin or picking
 * Flip Coin again, and checks ShakeDetector's counting rules on their own. setUp launches through
 * StartExample so an accelerometer exists, then switches to the coin panel; readings reach every
 * registered listener through the shadow sensor manager.
 */
package com.synotor.timerdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

/** Job 11, the coin flip by tap, by shake and by picking Flip Coin again, and the shake rules. */
@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

    private ActivityController<InterChangeActivity> controller;
    private InterChangeActivity activity;
    private ShadowSensorManager sensors;
    private Sensor accelerometer;

    @Before
    public void setUp() {
        controller = StartExample.launch();
        activity = controller.get();
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(sensorManager);
        // Readings are built against this sensor so listeners registered for it receive them.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        activity.navigation.setSelectedItemId(R.id.tossCoin);
    }

    private SensorEvent reading(float x, float y, float z) {
        return SensorEventBuilder.newBuilder()
                .setSensor(accelerometer)
                .setValues(new float[]{x, y, z})
                .build();
    }

    /**
     * A flip shows as the activity's animation on the coin and a heads or tails drawable; after a
     * second the animation is gone, so the next flip in the same test starts from a still coin.
     */
    private void assertFlipped() {
        assertSame(activity.animation, activity.flipImage.getAnimation());
        int shown = shadowOf(activity.flipImage.getDrawable()).getCreatedFromResId();
        assertTrue(shown == R.drawable.coin_heads || shown == R.drawable.coin_tails);
        InterChangeActivityTest.idle(1000);
        assertNull(activity.flipImage.getAnimation());
    }

    @Test
    public void shakeTapAndReselectFlipTheCoin() {
        // Values are in m/s² and divided by standard gravity: this reading is 1 g, under the 2.7 g
        // threshold, while (30, 20, 9.8) below is about 3.8 g.
        sensors.sendSensorEventToListeners(reading(0, 0, SensorManager.GRAVITY_EARTH));
        assertNull(activity.flipImage.getAnimation());
        sensors.sendSensorEventToListeners(reading(30, 20, 9.8f));
        assertFlipped();
        activity.flipImage.performClick();
        assertFlipped();
        activity.navigation.setSelectedItemId(R.id.tossCoin);
        assertFlipped();

        // After pause a shake no longer flips the coin.
        controller.pause();
        InterChangeActivityTest.idle(1000);
        sensors.sendSensorEventToListeners(reading(30, 20, 9.8f));
        assertNull(activity.flipImage.getAnimation());
    }

    @Test
    public void shakesCloseTogetherCountOnceAndACalmStartsTheCountAgain() {
        ShakeDetector detector = new ShakeDetector();
        final List<Integer> counts = new ArrayList<>();
        detector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake(int count) {
                counts.add(count);
            }
        });
        // This reading is about 3.06 g. Idle moves SystemClock.elapsedRealtime, which the detector
        // reads, along with the looper.
        SensorEvent shake = reading(0, 30, 0);
        detector.onSensorChanged(shake);
        detector.onSensorChanged(shake);
        InterChangeActivityTest.idle(600);
        detector.onSensorChanged(shake);
        InterChangeActivityTest.idle(4000);
        detector.onSensorChanged(shake);
        // The repeat at the same instant is inside the 500 ms slop and dropped; 600 ms later it
        // counts as 2; 4000 ms after that, past the 3000 ms reset, counting starts again at 1.
        assertEquals(List.of(1, 2, 1), counts);
    }
}
