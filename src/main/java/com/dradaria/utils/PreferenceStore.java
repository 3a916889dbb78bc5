/*
 * Each call opens the private SharedPreferences file it names through the context that
 * ContextUtils stored, so ContextUtils.init must have run first. The one instance is made lazily
 * under the class lock and holds no state of its own.
 */
package com.dradaria.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the SharedPreferences file named by each call.
 */
public class PreferenceStore {

    private static PreferenceStore instance;

    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    private SharedPreferences prefs(String file) {
        return ContextUtils.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public String getString2(String file, String key, String defValue) {
        return prefs(file).getString(key, defValue);
    }

    public void putString(String file, String key, String value) {
        // commit writes synchronously on the calling thread and its boolean result is dropped;
        // remove and clear2 do the same.
        prefs(file).edit().putString(key, value).commit();
    }

    public void remove(String file, String key) {
        prefs(file).edit().remove(key).commit();
    }

    public void clear2(String file) {
        prefs(file).edit().clear().commit();
    }
}
