/*
 * Drives InterChangeActivity under Robolectric and checks its countdown, stopwatch, panel
 * switching, background notifications and settings control through the activity's own views and
 * fields. Each test gets a fresh controller and activity from setUp, launched through StartExample
 * so the alarm sound, ring volume and accelerometer exist before the activity is created. Time
 * moves only when a test calls idle, so every clock value asserted is an exact count of simulated
 * milliseconds. Tests that need a different start, with no alarm sound or an older SDK, build
 * their own controller and replace both fields.
 */
package com.synotor.timerdemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;

/** One test a job of InterChangeActivity, through the activity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class InterChangeActivityTest {

    /**
     * Kept alongside activity so tests can drive lifecycle steps such as pause, resume, rotation
     * and destroy.
     */
    private ActivityController<InterChangeActivity> controller;
    private InterChangeActivity activity;

    @Before
    public void setUp() {
        // launch prepares the phone before setup, so the activity finds the alarm sound and the
        // accelerometer while it is created.
        controller = StartExample.launch();
        activity = controller.get();
    }

    /**
     * Moves the main looper's clock forward by millis and runs the tasks due by then; with 0 it
     * runs only what is already due. It is static so ShakeDetectorTest can share it.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * An empty string leaves a field blank; idling 0 ms after the click lets the first displayed
     * value appear before any assert.
     */
    private void startCountdown(String hours, String minutes, String seconds) {
        activity.hoursText.setText(hours);
        activity.minutesText.setText(minutes);
        activity.secondsText.setText(seconds);
        activity.timerStartButton.performClick();
        idle(0);
    }

    /**
     * Goes through the navigation's listener as a tap would, so reselecting the checked item also
     * reaches the activity.
     */
    private void select(int itemId) {
        activity.navigation.setSelectedItemId(itemId);
    }

    /**
     * Checks timer, then stopwatch, and takes anything else as the coin panel, so it cannot tell
     * the coin panel from no panel shown.
     */
    private String shownPanel() {
        return activity.timerLayout.getVisibility() == View.VISIBLE ? "timer"
                : activity.stopWatchLayout.getVisibility() == View.VISIBLE ? "stopwatch" : "coin";
    }

    @Test
    public void startsOnTheTimerPanel() {
        assertEquals("Timer", activity.layoutNameTextView.getText().toString());
        assertEquals(View.VISIBLE, activity.timerLayout.getVisibility());
        assertEquals(View.GONE, activity.stopWatchLayout.getVisibility());
        assertEquals(View.GONE, activity.tossLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.timeSetterLayout.getVisibility());
        // The menu order is fixed: items 0 to 2 are Timer, Stopwatch and Flip Coin, with the timer
        // item checked at start.
        assertEquals("Timer", activity.navigation.getMenu().getItem(0).getTitle().toString());
        assertEquals("Stopwatch", activity.navigation.getMenu().getItem(1).getTitle().toString());
        assertEquals("Flip Coin", activity.navigation.getMenu().getItem(2).getTitle().toString());
        assertTrue(activity.navigation.getMenu().findItem(R.id.timer).isChecked());
    }

    @Test
    public void switchingPanelsKeepsTheTimersRunning() {
        startCountdown("", "", "30");
        select(R.id.stopWatch);
        assertEquals("Stopwatch", activity.layoutNameTextView.getText().toString());
        assertEquals("stopwatch", shownPanel());
        activity.stopWatchStartButton.performClick();
        select(R.id.tossCoin);
        assertEquals("Flip Coin", activity.layoutNameTextView.getText().toString());
        assertEquals("coin", shownPanel());
        // Both clocks run while the coin panel is shown; a 30 s countdown after 3000 ms reads
        // 00:00:27, and the stopwatch button still says Pause, so hiding a panel does not stop its
        // clock.
        idle(3000);
        select(R.id.timer);
        assertEquals("Timer", activity.layoutNameTextView.getText().toString());
        assertEquals("timer", shownPanel());
        assertEquals(View.VISIBLE, activity.timerViewLayout.getVisibility());
        assertEquals("00:00:27", activity.timerTextView.getText().toString());
        assertEquals("Pause", activity.stopWatchStartButton.getText().toString());
    }

    @Test
    public void countdownCountsDownOnceASecond() {
        // Filling seconds moves focus to minutes, and filling minutes moves it to hours, as the
        // focus checks confirm.
        activity.secondsText.setText("05");
        assertTrue(activity.minutesText.isFocused());
        activity.minutesText.setText("01");
        assertTrue(activity.hoursText.isFocused());
        activity.timerStartButton.performClick();
        idle(0);
        assertEquals(View.GONE, activity.timeSetterLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.timerViewLayout.getVisibility());
        // One minute five seconds shows as 00:01:05 right after start and 00:01:04 after one idled
        // second.
        assertEquals("00:01:05", activity.timerTextView.getText().toString());
        idle(1000);
        assertEquals("00:01:04", activity.timerTextView.getText().toString());
    }

    @Test
    public void emptyZeroAndOverlongEntriesStartNothing() {
        startCountdown("", "", "");
        assertEquals("Please enter time to start your countdown", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.timeSetterLayout.getVisibility());
        // Clearing the toast record means the next check sees only the toast from the next
        // attempt.
        ShadowToast.reset();

        // Zeros count as no time at all, and the fields are emptied afterwards.
        startCountdown("00", "", "00");
        assertEquals("Please enter time to start your countdown", ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.hoursText.getText().toString());
        ShadowToast.reset();

        // 24 hours is rejected even with minutes and seconds on top; all fields are emptied and no
        // countdown becomes active.
        startCountdown("24", "00", "01");
        assertEquals("Please enter between 24 hours / below 24 hours", ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.hoursText.getText().toString() + activity.minutesText.getText()
                + activity.secondsText.getText());
        assertEquals(View.VISIBLE, activity.timeSetterLayout.getVisibility());
        assertFalse(activity.isCountDownActive);
    }

    @Test
    public void pauseAndResumeCarryOnFromWhereItStopped() {
        startCountdown("", "", "10");
        idle(3000);
        activity.timerPauseButton.performClick();
        assertEquals(View.VISIBLE, activity.timerResumeButton.getVisibility());
        assertEquals(View.GONE, activity.timerButtonLayout.getVisibility());
        // Ten seconds run for 3 s, then paused for 5 s, still read 00:00:07, so paused time is not
        // taken off; one second after resume it reads 6.
        idle(5000);
        assertEquals("00:00:07", activity.timerTextView.getText().toString());
        activity.timerResumeButton.performClick();
        idle(1000);
        assertEquals("00:00:06", activity.timerTextView.getText().toString());
        assertEquals(View.VISIBLE, activity.timerButtonLayout.getVisibility());
    }

    @Test
    public void addControlAddsTenSeconds() {
        startCountdown("", "", "10");
        idle(2000);
        // 10 s minus 2 idled seconds leaves 8, and the add control adds 10, giving 00:00:18.
        activity.addView.performClick();
        idle(0);
        assertEquals("00:00:18", activity.timerTextView.getText().toString());
    }

    @Test
    public void stopClearsTheCountdown() {
        startCountdown("", "01", "00");
        activity.timerStopButton.performClick();
        // Idling 5 s after stop shows the display stays at 00:00:00, so no tick carries on.
        idle(5000);
        assertEquals("00:00:00", activity.timerTextView.getText().toString());
        assertEquals("", activity.minutesText.getText().toString());
        assertEquals(View.VISIBLE, activity.timeSetterLayout.getVisibility());
        assertEquals(View.GONE, activity.timerViewLayout.getVisibility());
    }

    @Test
    public void timesUpRingsAndVibratesUntilOk() {
        startCountdown("", "", "2");
        select(R.id.tossCoin);
        // The 2 s countdown ends during the 3 s idle while the coin panel is shown, and the
        // activity brings the timer panel back and checks its item.
        idle(3000);
        assertEquals("timer", shownPanel());
        assertEquals(View.VISIBLE, activity.timerDoneLayout.getVisibility());
        assertTrue(activity.navigation.getMenu().findItem(R.id.timer).isChecked());
        assertTrue(activity.ringtoneSound.isPlaying());
        ShadowVibrator vibrator = shadowOf(activity.vibrator);
        assertTrue(vibrator.isVibrating());
        // The pattern is 0 ms wait, 500 ms on, 500 ms off; repeat index 0 loops the whole pattern
        // until it is stopped.
        assertArrayEquals(new long[]{0, 500, 500}, vibrator.getPattern());
        assertEquals(0, vibrator.getRepeat());

        // Leaving and returning keeps the done view up; only OK clears it.
        select(R.id.stopWatch);
        select(R.id.timer);
        assertEquals(View.VISIBLE, activity.timerDoneLayout.getVisibility());

        activity.timerOkButton.performClick();
        assertFalse(activity.ringtoneSound.isPlaying());
        assertFalse(vibrator.isVibrating());
        assertEquals(View.GONE, activity.timerDoneLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.timeSetterLayout.getVisibility());
    }

    @Test
    public void timesUpWithoutAnAlarmSoundStillVibratesUntilOk() {
        Uri alarm = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // The failure is registered before the activity below is built, so it ends up with no
        // ringtone; the activity from setUp was created before the failure existed.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, alarm), new IOException("no alarm sound"));
        controller = Robolectric.buildActivity(InterChangeActivity.class).setup();
        activity = controller.get();
        assertNull(activity.ringtoneSound);
        startCountdown("", "", "1");
        idle(2000);
        assertTrue(shadowOf(activity.vibrator).isVibrating());
        select(R.id.stopWatch);
        select(R.id.timer);
        assertEquals(View.VISIBLE, activity.timerDoneLayout.getVisibility());
        activity.timerOkButton.performClick();
        assertFalse(shadowOf(activity.vibrator).isVibrating());
        assertEquals(View.VISIBLE, activity.timeSetterLayout.getVisibility());
        // Takes the activity built by this test through the rest of its lifecycle.
        controller.pause().stop().destroy();
    }

    @Test
    public void backgroundNotificationsBelowApi26() {
        int sdk = Build.VERSION.SDK_INT;
        // Makes the activity built below take its below-API-26 path; the finally restores the real
        // value, since a static field would carry over into later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            controller = Robolectric.buildActivity(InterChangeActivity.class).setup();
            activity = controller.get();
            startCountdown("", "", "3");
            activity.stopWatchStartButton.performClick();
            // Pausing puts the activity in the background, where running clocks are shown as
            // notifications.
            controller.pause();
            idle(1000);
            Notification timer = shadowOf(activity.notificationManager).getNotification(activity.timerNotificationId);
            // 3 s minus 1 idled second gives 00:00:02 as the timer notification's title.
            assertEquals("00:00:02", shadowOf(timer).getContentTitle().toString());
            Intent tap = shadowOf(timer.contentIntent).getSavedIntent();
            // Tapping the notification leads back to InterChangeActivity.
            assertEquals(InterChangeActivity.class.getName(), tap.getComponent().getClassName());
            Notification stopwatch = shadowOf(activity.notificationManager)
                    .getNotification(activity.stopwatchNotificationId);
            assertEquals("Stopwatch", shadowOf(stopwatch).getContentTitle().toString());
            idle(3000);
            timer = shadowOf(activity.notificationManager).getNotification(activity.timerNotificationId);
            // Three more seconds pass the end, and the same notification id now reports the
            // finished countdown.
            assertEquals("Countdown Finished!", shadowOf(timer).getContentTitle().toString());

            // Coming back to the foreground cancels both notifications.
            controller.resume();
            assertNull(shadowOf(activity.notificationManager).getNotification(activity.timerNotificationId));
            assertNull(shadowOf(activity.notificationManager).getNotification(activity.stopwatchNotificationId));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void stopwatchStartsPausesAndResumes() {
        // The label stays MM:SS:mmm until the running time reaches an hour.
        assertEquals("MM:SS:mmm", activity.formatView.getText().toString());
        activity.stopWatchStartButton.performClick();
        assertEquals("Pause", activity.stopWatchStartButton.getText().toString());
        assertEquals(View.VISIBLE, activity.stopWatchLapButton.getVisibility());
        assertEquals("MM:SS:mmm", activity.formatView.getText().toString());
        idle(250);
        // 250 idled milliseconds appear as 250 in the millis field.
        assertEquals("250", activity.millisTextView.getText().toString());
        // Brings the running time to 42000 ms in all before the pause.
        idle(42000 - 250);
        activity.stopWatchStartButton.performClick();
        assertEquals("Resume", activity.stopWatchStartButton.getText().toString());
        assertEquals(View.VISIBLE, activity.stopWatchResetButton.getVisibility());
        assertEquals(View.GONE, activity.stopWatchLapButton.getVisibility());
        idle(10000);
        activity.stopWatchStartButton.performClick();
        // The 10 s spent paused are left out, so after resume the chronometer still shows 00:42.
        assertEquals("00:42", activity.chronometer.getText().toString());
        idle(3600000);
        activity.stopWatchStartButton.performClick();
        activity.stopWatchStartButton.performClick();
        // An hour more, then a pause and resume to refresh the text, reads 1:00:42.
        assertEquals("1:00:42", activity.chronometer.getText().toString());
        // Robolectric's chronometer ticks only on setBase, before it updates its text, so the
        // label follows the text on the next tick.
        activity.stopWatchStartButton.performClick();
        activity.stopWatchStartButton.performClick();
        assertEquals("H:MM:SS:mmm", activity.formatView.getText().toString());
    }

    @Test
    public void lapsAreListedAndResetClearsThem() {
        activity.stopWatchStartButton.performClick();
        idle(300);
        activity.stopWatchLapButton.performClick();
        // A lap 300 ms in is listed as minutes, seconds and millis, 00:00:300.
        assertEquals("00:00:300", activity.stopWatchLapListView.getAdapter().getItem(0));
        // Reset is offered only while paused, so the stopwatch is paused first.
        activity.stopWatchStartButton.performClick();
        activity.stopWatchResetButton.performClick();
        assertEquals(0, activity.stopWatchLapListView.getAdapter().getCount());
        assertEquals("000", activity.millisTextView.getText().toString());
        assertEquals("Start", activity.stopWatchStartButton.getText().toString());
        assertEquals(View.GONE, activity.stopWatchResetButton.getVisibility());
        assertFalse(activity.isStopwatchActive);
    }

    @Test
    public void settingsControlOpensSettings() {
        ((ViewGroup) activity.layoutNameTextView.getParent()).getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // Built from the recorded intent so it starts exactly as the click asked; its title comes
        // from the manifest.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        assertEquals("Settings", settings.getSupportActionBar().getTitle().toString());
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void backAndRotationKeepTheCountdownAndDestroyStopsIt() {
        startCountdown("", "", "5");
        // Back leaves the activity running instead of finishing it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The same instance after rotation means the activity takes the change itself instead of
        // being rebuilt, so the countdown carries on: 5 s minus 2 idled seconds reads 00:00:03.
        assertSame(activity, controller.get());
        idle(2000);
        assertEquals("00:00:03", activity.timerTextView.getText().toString());

        // After destroy, idling past the remaining 3 s neither rings nor vibrates, so destroy
        // stops the countdown.
        controller.pause().stop().destroy();
        idle(5000);
        assertFalse(activity.ringtoneSound.isPlaying());
        assertFalse(shadowOf(activity.vibrator).isVibrating());
    }
}
