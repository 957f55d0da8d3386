/*
 * Reads the sound and vibration switches from the app's private user_preference store through a
 * lazily created singleton. Each getter asks CustomApplication for the preferences on every call,
 * and a missing key reads as true.
 */
package com.tv.xeeng.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.tv.xeeng.CustomApplication;

/**
 * The user's settings, kept in SharedPreferences; sound and vibration are on until turned off.
 */
public class UserPreference {
    private static final String PREFERENCES_NAME = "user_preference";
    private static final String KEY_SOUND_BG_MUSIC = "sound_bg_music";
    private static final String KEY_VIBRATION = "vibration";

    private static UserPreference instance;

    public static synchronized UserPreference sharePreference() {
        if (instance == null) {
            instance = new UserPreference();
        }
        return instance;
    }

    public boolean isSoundBgMusicOn() {
        // SoundManager checks this before every sound, so sound plays until something stores false
        // under this key.
        return preferences().getBoolean(KEY_SOUND_BG_MUSIC, true);
    }

    public boolean isVibrationOn() {
        return preferences().getBoolean(KEY_VIBRATION, true);
    }

    private SharedPreferences preferences() {
        return CustomApplication.shareApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
