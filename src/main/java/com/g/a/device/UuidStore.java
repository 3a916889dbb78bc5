/*
 * The single instance binds to the application context's "device_uuid" file on the first call, and
 * later calls ignore the context they pass. getValue is synchronized, so two concurrent first
 * reads in this process cannot store two different values.
 */
package com.g.a.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The device's uuid: made once (24 hex digits) and kept in the app's preferences. */
public class UuidStore {
    private static UuidStore instance;
    private final SharedPreferences prefs;

    private UuidStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("device_uuid", Context.MODE_PRIVATE);
    }

    public static synchronized UuidStore getInstance(Context context) {
        if (instance == null) {
            instance = new UuidStore(context);
        }
        return instance;
    }

    public synchronized String getValue() {
        String value = prefs.getString("uuid", null);
        if (value == null) {
            // A random UUID has 32 hex digits once its four dashes are removed; the first 24 are
            // kept.
            value = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            prefs.edit().putString("uuid", value).commit();
        }
        return value;
    }
}
