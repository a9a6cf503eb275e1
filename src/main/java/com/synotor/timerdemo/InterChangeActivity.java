/*
 * Hosts a countdown timer, a stopwatch and a coin flip on one screen, and a bottom navigation bar
 * switches between their three layouts. The timer reads hours, minutes and seconds from three
 * fields, converts them to milliseconds and passes the total to update, which builds a
 * CountDownTimer. Pause, add and resume each cancel that timer and call update again with the
 * milliseconds kept in remainingTime. The stopwatch pairs a Chronometer, which counts whole
 * seconds, with a one-second CountDownTimer that is started again on each chronometer tick to show
 * milliseconds. The lifecycle callbacks set isPaused so that notifications are posted only while
 * it is true, and the shake detector is registered only between onResume and onPause.
 */
package com.synotor.timerdemo;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Activity whose fields are shared by all three tools. Most view references are filled in
 * onCreate, so any method that uses them must run after it.
 */
public class InterChangeActivity extends AppCompatActivity {

    EditText minutesText, secondsText, hoursText;
    Button timerStartButton, timerResumeButton, timerPauseButton, timerStopButton, timerOkButton;
    TextView timerTextView, addView, layoutNameTextView;
    Vibrator vibrator;
    Ringtone ringtoneSound;
    BottomNavigationView navigation;
    /**
     * Timer values are milliseconds held as int. timerHours, timerMinutes and timerSeconds are the
     * parsed parts and timerTime is their sum. remainingTime is the last value seen by onTick, and
     * timerCurrentProgress is the value a resume or add restarts from. coinSide holds the last
     * flip result, 0 or 1.
     */
    int coinSide, timerTime = 0, remainingTime = 0, timerMinutes = 0, timerSeconds = 0, timerHours = 0, timerCurrentProgress = 0;
    /**
     * millis is the length of the sub-second CountDownTimer, 1,000 ms. countingUpMillis is the
     * number of milliseconds into the current chronometer second. stopwatchPauseTime is the
     * chronometer base minus elapsed real time at the moment of pausing, so it is zero or
     * negative.
     */
    Long countingUpMillis = 0L, millis = 1000L, stopwatchPauseTime = 0L;
    /**
     * countDownTimer is replaced on every successful update call, so cancel must reach the current
     * instance before a new one is made. millisCountUpTimer is built once in onCreate and started
     * again each second.
     */
    CountDownTimer countDownTimer, millisCountUpTimer;
    Chronometer chronometer;
    /**
     * True between onPause and onResume. The tick and finish callbacks read it to decide whether
     * to post a notification.
     */
    Boolean isPaused = false;
    LinearLayout timerButtonLayout, timerDoneLayout, stopWatchLayout, stopWatchButtonLayout;
    RelativeLayout timerLayout, tossLayout;
    ScrollView timeSetterLayout, timerViewLayout;
    /**
     * isCountDownActive is set when update starts a countdown and cleared by stop or finish.
     * isStopwatchActive is set by the first Start and cleared by reset. onDestroy reads both to
     * decide what to cancel.
     */
    boolean isCountDownActive = false, isStopwatchActive = false;
    /**
     * stopWatchStartListener and stopWatchPauseListener install each other on the single start
     * button, so the button alternates between starting and pausing.
     */
    View.OnClickListener timerStartListener, stopWatchStartListener, stopWatchPauseListener;
    NotificationCompat.Builder notificationBuilder;
    /**
     * Separate ids let the timer and the stopwatch each keep one notification that later posts
     * replace, and let onResume cancel each one.
     */
    final int timerNotificationId = 101, stopwatchNotificationId = 201;
    NotificationManager notificationManager;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private ShakeDetector mShakeDetector;
    TextView formatView;
    TextView millisTextView;
    Button stopWatchStartButton, stopWatchLapButton, stopWatchResetButton;
    ListView stopWatchLapListView;
    List<String> stopWatchLapArrayList;
    ArrayAdapter<String> stopWatchArrayAdapter;
    String[] stopWatchLapStringArray = {

    };
    ImageView flipImage;
    TextView flipText;
    Animation animation;


    /**
     * Shows one tool's layout and hides the other two. Returning true marks the tapped item as
     * selected; returning false for any other id leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Used in every case to hide the keyboard, so an open number pad does not stay over
            // the next tool. The window token of secondsText works because all three fields share
            // the activity window.
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            switch (item.getItemId()) {
                case R.id.tossCoin:
                    if (imm.isAcceptingText()) {
                        imm.hideSoftInputFromWindow(secondsText.getWindowToken(), 0);
                    }
                    // Tapping the coin item while the coin screen is already shown flips the coin
                    // again instead of switching layouts.
                    if (tossLayout.getVisibility() == View.VISIBLE){
                        flip();
                    }else {
                        layoutNameTextView.setText("Flip Coin");
                        timerLayout.setVisibility(View.GONE);
                        stopWatchLayout.setVisibility(View.GONE);
                        tossLayout.setVisibility(View.VISIBLE);
                    }
                    return true;
                case R.id.timer:
                    if (imm.isAcceptingText()) {
                        imm.hideSoftInputFromWindow(secondsText.getWindowToken(), 0);
                    }
                    layoutNameTextView.setText("Timer");
                    // While the alarm is still sounding, returning to the timer also shows the
                    // done layout, so the OK button that stops the ringtone and the vibration can
                    // be reached.
                    if (ringtoneSound != null && ringtoneSound.isPlaying()) {
                        tossLayout.setVisibility(View.GONE);
                        stopWatchLayout.setVisibility(View.GONE);
                        timerLayout.setVisibility(View.VISIBLE);
                        timerDoneLayout.setVisibility(View.VISIBLE);
                    } else {
                        tossLayout.setVisibility(View.GONE);
                        stopWatchLayout.setVisibility(View.GONE);
                        timerLayout.setVisibility(View.VISIBLE);
                    }
                    return true;
                case R.id.stopWatch:
                    if (imm.isAcceptingText()) {
                        imm.hideSoftInputFromWindow(secondsText.getWindowToken(), 0);
                    }
                    layoutNameTextView.setText("Stopwatch");
                    timerLayout.setVisibility(View.GONE);
                    tossLayout.setVisibility(View.GONE);
                    stopWatchLayout.setVisibility(View.VISIBLE);
                    return true;
            }
            return false;
        }
    };

    /**
     * Cancels the running countdown and stores its last remaining milliseconds. The resume
     * button's listener then calls update with that value, which builds a new CountDownTimer.
     * cancel is called on countDownTimer directly, so a countdown must have been started first.
     */
    public void timerPause(View view) {
        timerButtonLayout.setVisibility(View.GONE);
        timerResumeButton.setVisibility(View.VISIBLE);
        countDownTimer.cancel();
        // Takes the value from the last onTick. If that tick reported 42,300 ms, the resumed
        // countdown starts again from 42,300 ms.
        timerCurrentProgress = remainingTime;
        // A fresh listener is attached on each pause. It restores the pause and stop buttons and
        // hides resume before restarting the countdown.
        timerResumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerButtonLayout.setVisibility(View.VISIBLE);
                timerResumeButton.setVisibility(View.GONE);
                update(timerCurrentProgress);
            }
        });
    }

    /**
     * Abandons the countdown and returns to the entry screen, with the fields cleared and the
     * display reset to 00:00:00. As with pause, a countdown must have been started so that
     * countDownTimer exists.
     */
    public void timerStop(View view) {
        secondsText.setText("");
        minutesText.setText("");
        hoursText.setText("");
        timerTextView.setText("00:00:00");
        secondsText.requestFocus();
        isCountDownActive = false;
        countDownTimer.cancel();
        timerViewLayout.setVisibility(View.GONE);
        timeSetterLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Adds ten seconds by cancelling the current countdown and restarting it from remainingTime
     * plus 10,000 ms; for example, 45,000 ms left becomes a new 55,000 ms countdown. The restart
     * goes through update, so a sum over 24 hours shows the limit message and no countdown runs
     * afterwards.
     */
    public void timerAdd(View view) {
        countDownTimer.cancel();
        timerCurrentProgress = 0;
        timerCurrentProgress = remainingTime;
        timerCurrentProgress = timerCurrentProgress + 10000;
        update(timerCurrentProgress);
    }

    /**
     * Starts a countdown of the given milliseconds, or rejects anything over 86,400,000 ms (24
     * hours) by clearing the fields and showing a centred toast without touching countDownTimer.
     * On success it hides the entry screen and shows the running view, so callers can leave the
     * setter visible and it stays only when the value is rejected.
     */
    public void update(int millis) {
        if (millis > 24 * 60 * 60 * 1000) {
            secondsText.setText("");
            minutesText.setText("");
            hoursText.setText("");
            secondsText.requestFocus();
            Toast toast = Toast.makeText(InterChangeActivity.this, "Please enter between 24 hours / below 24 hours", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        } else {
            // Ticks every 1,000 ms. Each call rebuilds the timer text and, while in the background
            // on devices below Android O, refreshes the notification.
            countDownTimer = new CountDownTimer(millis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Saved here so that pause and add can restart from where the countdown
                    // stands.
                    remainingTime = (int) millisUntilFinished;
                    // Splits the remaining time into clock parts. For 5,405,000 ms: seconds = 5405
                    // % 60 = 5, minutes = 90 % 60 = 30, hours = 1 % 24 = 1, shown as 01:30:05.
                    int second = (int) (millisUntilFinished / 1000) % 60;
                    int minute = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                    int hour = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);
                    String secondText = String.valueOf(second);
                    String minuteText = String.valueOf(minute);
                    String hourText = String.valueOf(hour);

                    // Single digits get a leading zero so the display keeps its HH:MM:SS width.
                    if (second < 10) {
                        secondText = "0" + second;
                    }
                    if (minute < 10) {
                        minuteText = "0" + minute;

                    }
                    if (hour < 10) {
                        hourText = "0" + hour;

                    }
                    timerTextView.setText(hourText + ":" + minuteText + ":" + secondText);

                    // Posts only while the activity is paused and not finishing.
                    // notificationBuilder is created only below Android O, so the same SDK check
                    // guards every use of it.
                    if (isPaused && !isFinishing()) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            notificationBuilder.setSmallIcon(R.drawable.timerbg)
                                    .setContentTitle(hourText +":"+ minuteText +":"+ secondText)
                                    .setContentText("Timer");

                            Intent openActivity = new Intent(InterChangeActivity.this, InterChangeActivity.class);
                            // FLAG_UPDATE_CURRENT reuses and updates the PendingIntent for request
                            // code 0 instead of creating another one. Tapping the notification
                            // brings this activity back.
                            PendingIntent actIntent = PendingIntent.getActivity(InterChangeActivity.this, 0, openActivity, PendingIntent.FLAG_UPDATE_CURRENT);
                            notificationBuilder.setContentIntent(actIntent);
                            // Posting under the same id each second replaces the notification, so
                            // its title follows the remaining time.
                            notificationManager.notify(timerNotificationId, notificationBuilder.build());
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // On finish, the timer screen is brought to the front over whichever tool was
                    // open, and the done layout holds the OK button.
                    isCountDownActive = false;
                    timerViewLayout.setVisibility(View.GONE);
                    stopWatchLayout.setVisibility(View.GONE);
                    tossLayout.setVisibility(View.GONE);
                    timerLayout.setVisibility(View.VISIBLE);
                    timerDoneLayout.setVisibility(View.VISIBLE);

                    // timerLayout was made visible just above, so the timer item is the one
                    // checked here.
                    if (timerLayout.getVisibility() == View.VISIBLE) {
                        navigation.getMenu().findItem(R.id.timer).setChecked(true);
                    } else if (stopWatchLayout.getVisibility() == View.VISIBLE) {
                        navigation.getMenu().findItem(R.id.stopWatch).setChecked(true);
                    } else if (tossLayout.getVisibility() == View.VISIBLE) {
                        navigation.getMenu().findItem(R.id.tossCoin).setChecked(true);
                    }

                    if (isPaused && !isFinishing()) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            notificationBuilder.setSmallIcon(R.drawable.timerbg)
                                    .setContentTitle("Countdown Finished!")
                                    .setContentText("");
                            Intent openActivity = new Intent(InterChangeActivity.this, InterChangeActivity.class);
                            PendingIntent actIntent = PendingIntent.getActivity(InterChangeActivity.this, 0, openActivity, PendingIntent.FLAG_UPDATE_CURRENT);
                            notificationBuilder.setContentIntent(actIntent);
                            notificationManager.notify(timerNotificationId, notificationBuilder.build());
                        }
                    }
                    // This is the default alarm sound looked up in onCreate, and it is null when
                    // no ringtone resolves.
                    if (ringtoneSound != null) {
                        ringtoneSound.play();
                    }
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // The pattern {0, 500, 500} with repeat index 0 loops: wait 0 ms, buzz 500 ms,
                    // pause 500 ms. It keeps going until a cancel call in the OK handler or in
                    // onDestroy.
                    vibrator.vibrate(new long[]{0, 500, 500}, 0);
                }
            }.start();
            // Set after start so that onDestroy knows a countdown needs cancelling.
            isCountDownActive = true;
            timeSetterLayout.setVisibility(View.GONE);
            timerResumeButton.setVisibility(View.GONE);
            timerViewLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the three tools in order: navigation and system services, then timer views and
     * listeners, then the stopwatch, then the coin and the shake detector. The view lookups must
     * come before any listener that reads them can fire.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_change);
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Keeps the keyboard closed when the activity opens, even though secondsText gets focus
        // below.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // Looks up the device's default alarm sound once. Later code plays and stops this single
        // instance.
        ringtoneSound = RingtoneManager.getRingtone(getApplicationContext(), notificationSound);

        // The Builder constructor without a channel is used only below Android O, which leaves
        // notificationBuilder null on newer devices. Every path that posts a notification checks
        // the same version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this);
        }

        minutesText = findViewById(R.id.minutesText);
        secondsText = findViewById(R.id.secondsText);
        timerStartButton = findViewById(R.id.timerStartButton);
        timerResumeButton = findViewById(R.id.timerResumeButton);
        timerTextView = findViewById(R.id.timerTextView);
        timerPauseButton = findViewById(R.id.timerPauseButton);
        timerStopButton = findViewById(R.id.timerStopButton);
        hoursText = findViewById(R.id.hoursText);
        timeSetterLayout = findViewById(R.id.timeSetterLayout);
        addView = findViewById(R.id.timerAddTextView);
        timerViewLayout = findViewById(R.id.timerViewLayout);
        timerOkButton = findViewById(R.id.timerOkButton);
        timerButtonLayout = findViewById(R.id.buttonLayout);
        timerDoneLayout = findViewById(R.id.timerDoneLayout);
        timerLayout = findViewById(R.id.timerLayout);
        layoutNameTextView = findViewById(R.id.layoutNameTextView);
        stopWatchLayout = findViewById(R.id.stopWatchLayout);
        tossLayout = findViewById(R.id.tossLayout);

        // Seconds is the first field to be filled. The text watchers below move focus on to
        // minutes and then hours.
        secondsText.requestFocus();

        // Empty fields are filled with "00" before the countdown time is computed
        timerStartListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so that either outcome, the toast or the running
                // countdown, can be seen in full.
                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Branches on which fields are blank. All blank is refused; blank fields in the
                // other cases get "00" written in so parseInt sees a number; none blank parses all
                // three. Each branch then computes hours × 3,600,000 + minutes × 60,000 + seconds
                // × 1,000 and refuses a total of zero.
                if (secondsText.getText().toString().isEmpty() && minutesText.getText().toString().isEmpty()
                        && hoursText.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter time to start your countdown", Toast.LENGTH_LONG).show();
                    timerViewLayout.setVisibility(View.GONE);
                    timeSetterLayout.setVisibility(View.VISIBLE);
                    secondsText.requestFocus();
                } else if (secondsText.getText().toString().isEmpty() && minutesText.getText().toString().isEmpty()) {
                    secondsText.setText("00");
                    minutesText.setText("00");
                    // With hours 2 and the other two set to 00: 2 × 1000 × 60 × 60 = 7,200,000 ms.
                    timerHours = (Integer.parseInt(hoursText.getText().toString()) * 1000 * 60) * 60;
                    timerMinutes = Integer.parseInt(minutesText.getText().toString()) * 1000 * 60;
                    timerSeconds = Integer.parseInt(secondsText.getText().toString()) * 1000;
                    timerTime = timerHours + timerMinutes + timerSeconds;
                    // Minutes and seconds were forced to 0, so a zero total means the hours were
                    // entered as zero. The fields are cleared and the user is asked again.
                    if (timerTime == 0 && timerHours == 0) {
                        secondsText.setText("");
                        minutesText.setText("");
                        hoursText.setText("");
                        secondsText.requestFocus();
                        Toast.makeText(getApplicationContext(), "Please enter time to start your countdown", Toast.LENGTH_LONG).show();
                        timerViewLayout.setVisibility(View.GONE);
                        timeSetterLayout.setVisibility(View.VISIBLE);
                        secondsText.requestFocus();
                    } else {
                        // The setter stays visible until update succeeds, so a value over 24 hours
                        // leaves the user on the entry screen.
                        timerViewLayout.setVisibility(View.GONE);
                        timeSetterLayout.setVisibility(View.VISIBLE);
                        update(timerTime);
                    }
                } else if (minutesText.getText().toString().isEmpty() && hoursText.getText().toString().isEmpty()) {
                    hoursText.setText("00");
                    minutesText.setText("00");
                    timerHours = (Integer.parseInt(hoursText.getText().toString()) * 1000 * 60) * 60;
                    timerMinutes = Integer.parseInt(minutesText.getText().toString()) * 1000 * 60;
                    timerSeconds = Integer.parseInt(secondsText.getText().toString()) * 1000;
                    timerTime = timerHours + timerMinutes + timerSeconds;
                    // Only seconds was typed, so a zero total means seconds was zero.
                    if (timerTime == 0 && timerSeconds == 0) {
                        secondsText.setText("");
                        minutesText.setText("");
                        hoursText.setText("");
                        secondsText.requestFocus();
                        Toast.makeText(getApplicationContext(), "Please enter time to start your countdown", Toast.LENGTH_LONG).show();
                        timerViewLayout.setVisibility(View.GONE);
                        timeSetterLayout.setVisibility(View.VISIBLE);
                        secondsText.requestFocus();
                    } else {
                        timerViewLayout.setVisibility(View.GONE);
                        timeSetterLayout.setVisibility(View.VISIBLE);
                        update(timerTime);
                    }
                } else if (secondsText.getText().toString().isEmpty() && hoursText.getText().toString().isEmpty()) {
                    secondsText.setText("00");
                    hoursText.setText("00");
                    timerHours = (Integer.parseInt(hoursText.getText().toString()) * 1000 * 60) * 60;
                    timerMinutes = Integer.parseInt(minutesText.getText().toString()) * 1000 * 60;
                    timerSeconds = Integer.parseInt(secondsText.getText().toString()) * 1000;
                    timerTime = timerHours + timerMinutes + timerSeconds;
                    // Only minutes was typed, so a zero total means minutes was zero.
                    if (timerTime == 0 && timerMinutes == 0) {
                        secondsText.setText("");
                        minutesText.setText("");
                        hoursText.setText("");
                        secondsText.requestFocus();
                        Toast.makeText(getApplicationContext(), "Please enter time to start your countdown", Toast.LENGTH_LONG).show();
                        timerViewLayout.setVisibility(View.GONE);
                        timeSetterLayout.setVisibility(View.VISIBLE);
                        secondsText.requestFocus();
                    } else {
                        timerViewLayout.setVisibility(View.GONE);
                        timeSetterLayout.setVisibility(View.VISIBLE);
                        update(timerTime);
                    }
                } else if (secondsText.getText().toString().isEmpty()) {
                    // Hours and minutes were typed. timerTime is zero only when every part is
                    // zero, so either condition below rejects a zero total.
                    secondsText.setText("00");
                    timerHours = (Integer.parseInt(hoursText.getText().toString()) * 1000 * 60) * 60;
                    timerMinutes = Integer.parseInt(minutesText.getText().toString()) * 1000 * 60;
                    timerSeconds = Integer.parseInt(secondsText.getText().toString()) * 1000;
                    timerTime = timerHours + timerMinutes + timerSeconds;
                    if (timerTime == 0 && timerHours == 0) {
                        secondsText.setText("");
                        minutesText.setText("");
                        hoursText.setText("");
                        secondsText.requestFocus();
                        Toast.makeText(getApplicationContext(), "Please enter time to start your countdown", Toast.LENGTH_LONG).show();
                        secondsText.requestFocus();
                    } else if (timerTime == 0 && timerMinutes == 0) {
                        secondsText.setText("");
                        minutesText.setText("");
                        hoursText.setText("");
                        secondsText.requestFocus();
                        Toast.makeText(getApplicationContext(), "Please enter time to start your countdown", Toast.LENGTH_LONG).show();
                        secondsText.requestFocus();
                    } else {
                        timerViewLayout.setVisibility(View.GONE);
                        timeSetterLayout.setVisibility(View.VISIBLE);
                        update(timerTime);
                    }
                } else if (minutesText.getText().toString().isEmpty()) {
                    minutesText.setText("00");
                    timerHours = (Integer.parseInt(hoursText.getText().toString()) * 1000 * 60) * 60;
                    timerMinutes = Integer.parseInt(minutesText.getText().toString()) * 1000 * 60;
                    timerSeconds = Integer.parseInt(secondsText.getText().toString()) * 1000;
                    timerTime = timerHours + timerMinutes + timerSeconds;
                    if (timerTime == 0 && timerHours == 0) {
                        secondsText.setText("");
                        minutesText.setText("");
                        hoursText.setText("");
                        secondsText.requestFocus();
                        Toast.makeText(getApplicationContext(), "Please enter time to start your countdown", Toast.LENGTH_LONG).show();
                        secondsText.requestFocus();
                    } else if (timerTime == 0 && timerSeconds == 0) {
                        secondsText.setText("");
                        minutesText.setText("");
                        hoursText.setText("");
                        secondsText.requestFocus();
                        Toast.makeText(getApplicationContext(), "Please enter time to start your countdown", Toast.LENGTH_LONG).show();
                        secondsText.requestFocus();
                    } else {
                        timerViewLayout.setVisibility(View.GONE);
                        timeSetterLayout.setVisibility(View.VISIBLE);
                        update(timerTime);
                    }
                } else if (hoursText.getText().toString().isEmpty()) {
                    // Minutes and seconds were typed and hours defaults to 00. For 05 minutes and
                    // 30 seconds the total is 300,000 + 30,000 = 330,000 ms.
                    hoursText.setText("00");
                    timerHours = (Integer.parseInt(hoursText.getText().toString()) * 1000 * 60) * 60;
                    timerMinutes = Integer.parseInt(minutesText.getText().toString()) * 1000 * 60;
                    timerSeconds = Integer.parseInt(secondsText.getText().toString()) * 1000;
                    timerTime = timerHours + timerMinutes + timerSeconds;
                    if (timerTime == 0 && timerSeconds == 0) {
                        secondsText.setText("");
                        minutesText.setText("");
                        hoursText.setText("");
                        secondsText.requestFocus();
                        Toast.makeText(getApplicationContext(), "Please enter time to start your countdown", Toast.LENGTH_LONG).show();
                        secondsText.requestFocus();
                    } else if (timerTime == 0 && timerMinutes == 0) {
                        secondsText.setText("");
                        minutesText.setText("");
                        hoursText.setText("");
                        secondsText.requestFocus();
                        Toast.makeText(getApplicationContext(), "Please enter time to start your countdown", Toast.LENGTH_LONG).show();
                        secondsText.requestFocus();
                    } else {
                        timerViewLayout.setVisibility(View.GONE);
                        timeSetterLayout.setVisibility(View.VISIBLE);
                        update(timerTime);
                    }
                } else {
                    // All three fields hold text. For 1, 30 and 05 the total is 3,600,000 +
                    // 1,800,000 + 5,000 = 5,405,000 ms.
                    timerHours = (Integer.parseInt(hoursText.getText().toString()) * 1000 * 60) * 60;
                    timerMinutes = Integer.parseInt(minutesText.getText().toString()) * 1000 * 60;
                    timerSeconds = Integer.parseInt(secondsText.getText().toString()) * 1000;
                    timerTime = timerHours + timerMinutes + timerSeconds;
                    if (timerTime == 0) {
                        secondsText.setText("");
                        minutesText.setText("");
                        hoursText.setText("");
                        secondsText.requestFocus();
                        Toast.makeText(getApplicationContext(), "Please enter time to start your countdown", Toast.LENGTH_LONG).show();
                        secondsText.requestFocus();
                    } else {
                        timerViewLayout.setVisibility(View.GONE);
                        timeSetterLayout.setVisibility(View.VISIBLE);
                        update(timerTime);
                    }
                }
            }
        };

        timerStartButton.setOnClickListener(timerStartListener);

        // Dismisses a finished countdown. It silences the alarm and the looping vibration, clears
        // the fields and returns to the entry screen.
        timerOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ringtoneSound != null) {
                    ringtoneSound.stop();
                }
                vibrator.cancel();
                secondsText.setText("");
                minutesText.setText("");
                hoursText.setText("");
                timerDoneLayout.setVisibility(View.GONE);
                timerViewLayout.setVisibility(View.GONE);
                timeSetterLayout.setVisibility(View.VISIBLE);
            }
        });

        // Once seconds holds two characters, focus moves to minutes; minutes moves focus to hours,
        // and hours moves it back to seconds. Typing therefore flows through the fields in that
        // loop.
        secondsText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (secondsText.length() == 2) {
                    minutesText.requestFocus();
                }
            }
        });

        minutesText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (minutesText.length() == 2) {
                    hoursText.requestFocus();
                }
            }
        });

        hoursText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hours sends focus back to seconds, which closes the loop.
                if (hoursText.length() == 2) {
                    secondsText.requestFocus();
                }
            }
        });

        stopWatchStartButton = findViewById(R.id.stopWatchStartButton);
        stopWatchResetButton = findViewById(R.id.stopWatchResetButton);
        stopWatchLapButton = findViewById(R.id.stopWatchLapButton);
        chronometer = findViewById(R.id.stopWatchTextView);
        stopWatchButtonLayout = findViewById(R.id.stopWatchButtonLayout);
        stopWatchLapListView = findViewById(R.id.stopWatchLapListview);
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list, and lap and
        // reset need to add to it and clear it.
        stopWatchLapArrayList = new ArrayList<String>(Arrays.asList(stopWatchLapStringArray));
        formatView = findViewById(R.id.formatView);
        millisTextView = findViewById(R.id.millisTextView);

        // The chronometer shows MM:SS (five characters) under an hour and H:MM:SS after that, so
        // the format label is chosen from the text length. The trailing mmm stands for the
        // milliseconds shown beside it.
        if (chronometer.getText().length() == 5) {
            formatView.setText("MM:SS:mmm");
        } else if (chronometer.getText().length() > 5) {
            formatView.setText("H:MM:SS:mmm");
        }

        stopWatchArrayAdapter = new ArrayAdapter<>(getApplicationContext(),
                android.R.layout.simple_list_item_1, stopWatchLapArrayList);
        stopWatchLapListView.setAdapter(stopWatchArrayAdapter);

        // A one-second timer ticking every millisecond that supplies only the sub-second part:
        // countingUpMillis = 1000 − millisUntilFinished, so 750 ms left shows 250. It is started
        // again on each chronometer tick rather than run for the whole session.
        millisCountUpTimer = new CountDownTimer(millis, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks update the millisecond display only while the stopwatch is active.
                if (isStopwatchActive) {
                    countingUpMillis = millis - millisUntilFinished;
                    millisTextView.setText(String.valueOf(countingUpMillis));
                }
            }

            @Override
            public void onFinish() {
                // If the second ends with the activity in the background and the stopwatch active,
                // a notification that reopens the activity is posted, below Android O only.
                if (isPaused && isStopwatchActive && !isFinishing()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        notifyStopwatch();
                    }
                }
            }
        };

        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Each whole second starts the millisecond timer again from 1,000, which keeps the
                // millisecond readout aligned with the chronometer's seconds.
                millisCountUpTimer.start();

                if (chronometer.getText().length() == 5) {
                    formatView.setText("MM:SS:mmm");
                } else if (chronometer.getText().length() > 5) {
                    formatView.setText("H:MM:SS:mmm");
                }
            }
        });

        stopWatchStartListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming sets the base to now plus the stored negative offset, so elapsed time
                // carries on from the pause. For example, base 10,000 paused at 15,000 stores
                // −5,000; resuming at 20,000 sets the base to 15,000 and the display picks up at
                // five seconds.
                if (isStopwatchActive) {
                    if (stopwatchPauseTime != null) {
                        chronometer.setBase(SystemClock.elapsedRealtime() + stopwatchPauseTime);
                        chronometer.start();
                    }
                } else {
                    // First start, or start after reset: counting begins from zero at the current
                    // elapsed real time.
                    isStopwatchActive = true;
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    chronometer.start();
                }
                stopWatchStartButton.setText("Pause");
                stopWatchResetButton.setVisibility(View.GONE);
                stopWatchLapButton.setVisibility(View.VISIBLE);
                // The same button now pauses the stopwatch.
                stopWatchStartButton.setOnClickListener(stopWatchPauseListener);
            }
        };
        stopWatchPauseListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores base minus now, which is the elapsed time negated, so the resume branch
                // can rebuild the base.
                stopwatchPauseTime = chronometer.getBase() - SystemClock.elapsedRealtime();
                chronometer.stop();
                // Both counters stop, and the lap button is swapped for reset while paused.
                millisCountUpTimer.cancel();
                stopWatchResetButton.setVisibility(View.VISIBLE);
                stopWatchLapButton.setVisibility(View.GONE);
                stopWatchStartButton.setText("Resume");
                stopWatchStartButton.setOnClickListener(stopWatchStartListener);
            }
        };

        stopWatchStartButton.setOnClickListener(stopWatchStartListener);

        flipImage = findViewById(R.id.flipImage);
        flipText = findViewById(R.id.flipTextView);

        animation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // The accelerometer feeds ShakeDetector, whose shake callback flips the coin. The listener
        // is registered in onResume and unregistered in onPause.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mShakeDetector = new ShakeDetector();
        mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake(int count) {
                flip();
            }
        });

        flipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flip();
            }
        });
    }

    /**
     * Back in the foreground: resumes shake detection, clears isPaused so ticks stop posting,
     * removes both notifications and checks the navigation item that matches the visible layout.
     */
    @Override
    public void onResume() {
        super.onResume();
        mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        isPaused = false;
        notificationManager.cancel(timerNotificationId);
        notificationManager.cancel(stopwatchNotificationId);
        if (timerLayout.getVisibility() == View.VISIBLE) {
            navigation.getMenu().findItem(R.id.timer).setChecked(true);
        } else if (stopWatchLayout.getVisibility() == View.VISIBLE) {
            navigation.getMenu().findItem(R.id.stopWatch).setChecked(true);
        } else if (tossLayout.getVisibility() == View.VISIBLE) {
            navigation.getMenu().findItem(R.id.tossCoin).setChecked(true);
        }
    }

    /**
     * Stops listening to the accelerometer and sets isPaused so that running timers begin posting
     * notifications.
     */
    @Override
    public void onPause() {
        mSensorManager.unregisterListener(mShakeDetector);
        isPaused = true;
        super.onPause();
    }

    /**
     * Clears isPaused when a configuration change is handled in place, so notifications are not
     * posted while the activity stays on screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isPaused = false;
    }

    /**
     * Cancels the countdown if one is active; the stopwatch branch runs only when no countdown is
     * active. It then stops the alarm sound and the vibration.
     */
    @Override
    protected void onDestroy() {
        if (isCountDownActive) {
            countDownTimer.cancel();
        } else if (isStopwatchActive) {
            millisCountUpTimer.cancel();
            chronometer.stop();
        }
        if (ringtoneSound != null) {
            ringtoneSound.stop();
        }
        vibrator.cancel();
        super.onDestroy();
    }

    /**
     * Sends the task to the background instead of finishing the activity, so a running countdown
     * or stopwatch keeps its state.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    /**
     * Records the chronometer text plus the current sub-second milliseconds, so "01:05" and 250
     * give "01:05:250", then refreshes the list.
     */
    public void lap(View view) {
        stopWatchLapArrayList.add(chronometer.getText().toString() + ":" + countingUpMillis);
        stopWatchArrayAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the stopwatch to its starting state. Clearing isStopwatchActive makes the next
     * Start, whose listener is already attached after a pause, set a fresh base. Laps, the
     * millisecond readout and both counters are reset as well.
     */
    public void reset(View view) {
        isStopwatchActive = false;
        chronometer.stop();
        millisCountUpTimer.cancel();
        chronometer.setBase(SystemClock.elapsedRealtime());
        stopWatchLapArrayList.clear();
        stopWatchArrayAdapter.notifyDataSetChanged();
        stopWatchResetButton.setVisibility(View.GONE);
        stopWatchStartButton.setVisibility(View.VISIBLE);
        stopWatchStartButton.setText("Start");
        millisTextView.setText("000");
        countingUpMillis = 0L;
        millis = 1000L;
    }

    /**
     * Posts a stopwatch notification that cancels itself when tapped and reopens this activity.
     * Callers check the SDK level first because notificationBuilder exists only below Android O.
     */
    private void notifyStopwatch() {
        notificationBuilder.setSmallIcon(R.drawable.stopwatch)
                .setContentTitle("Stopwatch")
                .setAutoCancel(true)
                .setContentText("Tap to see stopwatch progress");
        Intent openActivity = new Intent(InterChangeActivity.this, InterChangeActivity.class);
        PendingIntent actIntent = PendingIntent.getActivity(InterChangeActivity.this, 0, openActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(actIntent);
        notificationManager.notify(stopwatchNotificationId, notificationBuilder.build());

    }

    /**
     * nextInt(2) returns 0 or 1 with equal chance: 0 shows heads and 1 shows tails. The bounce
     * animation replays on every flip.
     */
    public void flip() {
        coinSide = new Random().nextInt(2);
        if (coinSide == 0) {
            flipImage.setImageResource(R.drawable.coin_heads);
        } else {
            flipImage.setImageResource(R.drawable.coin_tails);
        }
        flipImage.startAnimation(animation);
    }

    /**
     * Opens SettingsActivity on top of this activity, which stays in the back stack.
     */
    public void settingsLauncher(View view) {
        Intent settings = new Intent(InterChangeActivity.this, SettingsActivity.class);
        startActivity(settings);
    }
}
