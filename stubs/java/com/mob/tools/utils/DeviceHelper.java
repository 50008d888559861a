/*
 * Stand-in for MobTools' DeviceHelper (not served by any registry): a stable id for this device,
 * Settings.Secure.ANDROID_ID, or where that is missing an id made once and kept in the app's
 * preferences.
 */
package com.mob.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class DeviceHelper {

    private static DeviceHelper instance;

    private final Context context;

    private DeviceHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DeviceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceHelper(context);
        }
        return instance;
    }

    /**
     * Gives ANDROID_ID or a random id kept in preferences, not the telephony IMEI that MobTools'
     * getIMEI reads.
     */
    public synchronized String getIMEI() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && id.length() > 0) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("device_helper", Context.MODE_PRIVATE);
        id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
