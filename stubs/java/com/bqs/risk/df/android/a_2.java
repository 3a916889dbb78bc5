/* Stand-in for the BQS device-fingerprint (risk) SDK, a vendor jar that is not served: a_2, b_2, c and d keep
   the shrunk names the app calls, as no real names are known. a(Context, b_2, d) works out a token from the
   device (Android id, IMEI when allowed, build, package and partner id) on a background thread and hands it to
   d.a(token) on the main thread; no data is collected or sent anywhere. */
package com.bqs.risk.df.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static c contactsListener;
    private static volatile int generation;

    /** The runtime permissions the collection asks for: contacts, location, phone state, call log. */
    public static String[] a(boolean contacts, boolean location, boolean phoneState, boolean callLog) {
        List<String> list = new ArrayList<String>();
        if (contacts) list.add(Manifest.permission.READ_CONTACTS);
        if (location) list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (phoneState) list.add(Manifest.permission.READ_PHONE_STATE);
        if (callLog) list.add(Manifest.permission.READ_CALL_LOG);
        return list.toArray(new String[0]);
    }

    /** Sets the listener told how the contacts collection went. */
    public static void a(c listener) {
        contactsListener = listener;
    }

    /** Starts the collection; the token (or the failure) arrives on the main thread. */
    public static void a(Context context, final b_2 params, final d listener) {
        final Context app = context.getApplicationContext();
        final int run = ++generation;
        final c contacts = contactsListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String token = params.partnerId == null || params.partnerId.isEmpty() ? null : token(app, params);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (run != generation) return;
                        if (contacts != null && params.contacts) {
                            if (granted(app, Manifest.permission.READ_CONTACTS)) contacts.a("contacts collected");
                            else contacts.a("-2", "no permission to read contacts");
                        }
                        if (token == null) listener.a("-1", "partner id missing");
                        else listener.a(token);
                    }
                });
            }
        }, "bqs-df").start();
    }

    /** Releases the SDK: pending answers are dropped. */
    public static void i() {
        generation++;
        contactsListener = null;
    }

    private static boolean granted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    private static String token(Context context, b_2 params) {
        StringBuilder device = new StringBuilder(params.partnerId);
        device.append('|').append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        if (granted(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                device.append('|').append(tm.getDeviceId());
            } catch (RuntimeException e) {
                // no IMEI on this device
            }
        }
        device.append('|').append(Build.MANUFACTURER).append('|').append(Build.MODEL).append('|').append(Build.FINGERPRINT)
                .append('|').append(context.getPackageName()).append('|').append(params.testEnv);
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(device.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder("bqs");
            for (byte b : hash) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
