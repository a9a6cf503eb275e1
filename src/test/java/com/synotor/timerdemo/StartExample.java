package com.synotor.timerdemo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app as the launcher does, with Robolectric as the phone, and prints what the screen
 * shows. The README's start command runs it; the plain test run does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * The phone's part: an alarm sound that loops for an hour, a ring volume above zero so that
     * the alarm is heard, and an accelerometer for the shake detector.
     */
    static void preparePhone() {
        Context context = RuntimeEnvironment.getApplication();
        Uri alarm = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, alarm),
                new ShadowMediaPlayer.MediaInfo(60 * 60 * 1000, 0));
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_RING,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** Prepares the phone and launches the launcher activity as the launcher does. */
    static ActivityController<InterChangeActivity> launch() {
        preparePhone();
        return Robolectric.buildActivity(InterChangeActivity.class).setup();
    }

    @Test
    public void start() {
        InterChangeActivity activity = launch().get();
        System.out.println("Title: " + activity.layoutNameTextView.getText());
        printShownTexts((ViewGroup) activity.timerLayout.getParent());
        Menu menu = activity.navigation.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Navigation: " + menu.getItem(i).getTitle()
                    + (menu.getItem(i).isChecked() ? " (checked)" : ""));
        }
    }

    private static void printShownTexts(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child instanceof ViewGroup) {
                printShownTexts((ViewGroup) child);
            } else if (child instanceof TextView) {
                TextView text = (TextView) child;
                System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
            }
        }
    }
}
