package com.dradaria.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks Android for the permissions not yet granted; the callback hears the result, at once when
 * all are granted already.
 */
public class PermissionHelper {

    public static final int REQUEST_CODE = 0x7e01;

    public interface PermissionCallback {
        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults, String[] requested);
    }

    public static void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            int[] granted = new int[permissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            callback.onPermissionResult(REQUEST_CODE, permissions, granted, permissions);
        } else {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /** Hands the answer to a request made by requestPermissions on to the callback. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  String[] requested, PermissionCallback callback) {
        if (requestCode == REQUEST_CODE) {
            callback.onPermissionResult(requestCode, permissions, grantResults, requested);
        }
    }
}
