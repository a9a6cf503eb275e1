package com.synotor.timerdemo;

import android.support.v7.app.AppCompatActivity;

/**
 * The settings screen that settingsLauncher opens. Its title, Settings, comes from the manifest.
 * No code in the app reads a setting, so it offers none; Back returns to InterChangeActivity.
 */
public class SettingsActivity extends AppCompatActivity {
}
