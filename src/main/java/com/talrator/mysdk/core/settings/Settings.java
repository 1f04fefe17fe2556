/*
 * The SDK's settings in the "mysdk_prefs" preferences. At the SDK's start it stores the values
 * the game gives as application meta-data, makes the installation id and time on the first start,
 * and stores the game's version from its package info.
 */
package com.talrator.mysdk.core.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.talrator.mysdk.core.log.Logger;

import java.util.UUID;

/**
 * getPrefs returns null until initialize has run, so initialize must come first.
 */
public enum Settings {

    INSTANCE;

    private static final Logger log = Logger.getLogger(Settings.class);

    /**
     * Assigned in initialize and then handed out by getPrefs.
     */
    private SharedPreferences prefs;

    public void initialize(Context context) {
        prefs = context.getSharedPreferences("mysdk_prefs", Context.MODE_PRIVATE);
        // Every write goes through this one editor and is applied together at the end.
        SharedPreferences.Editor editor = prefs.edit();
        try {
            PackageManager packageManager = context.getPackageManager();
            Bundle metaData = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            for (Config config : Config.values()) {
                // Only the settings the meta-data names are written, and the others keep any value
                // stored earlier. The null check covers an application that has no meta-data at
                // all.
                if (metaData != null && metaData.containsKey(config.key())) {
                    put(editor, config, metaData.get(config.key()));
                }
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Written on every start, so the stored version follows the installed package after an
            // update.
            editor.putInt(Config.GAME_VERSION_CODE.key(), packageInfo.versionCode);
            editor.putString(Config.GAME_VERSION_NAME.key(), packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            log.e("MySDK_Common", "Package info not found: " + e.getMessage());
        }
        // Runs on the first start only. The id and the time are written together, so both keep
        // their first values on later starts.
        if (!prefs.contains(Config.INSTALLATION_ID.key())) {
            editor.putString(Config.INSTALLATION_ID.key(), UUID.randomUUID().toString());
            editor.putLong(Config.INSTALLATION_TIME.key(), System.currentTimeMillis());
        }
        // apply writes to disk asynchronously, but reads through prefs see the new values at once.
        editor.apply();
    }

    /**
     * The setting's default decides the type it is stored as. A Boolean default uses parseBoolean
     * on the text, so anything other than "true" (in any case) becomes false. A Long default uses
     * parseLong, so a meta-data 3000 becomes 3000L. Everything else is stored as its text, so a
     * numeric app id is kept as a string.
     */
    private static void put(SharedPreferences.Editor editor, Config config, Object value) {
        if (config.defValue() instanceof Boolean) {
            editor.putBoolean(config.key(), Boolean.parseBoolean(String.valueOf(value)));
        } else if (config.defValue() instanceof Long) {
            editor.putLong(config.key(), Long.parseLong(String.valueOf(value)));
        } else {
            editor.putString(config.key(), String.valueOf(value));
        }
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }
}
