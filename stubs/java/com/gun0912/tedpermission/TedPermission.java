/* Stand-in for TedPermission 1.x (com.gun0912.tedpermission, not served on Maven Central): check() answers
   granted at once when Android already grants every permission; otherwise TedPermissionActivity asks Android
   for them and answers from the real grant state (with the denied dialog and its two buttons). */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class TedPermission {
    static PermissionListener pendingListener;

    private final Context context;
    private PermissionListener listener;
    private String[] permissions = new String[0];
    private String deniedMessage;
    private String deniedCloseButtonText = "close";
    private String gotoSettingButtonText = "setting";

    public TedPermission(Context context) {
        this.context = context;
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public TedPermission setDeniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public TedPermission setDeniedCloseButtonText(String text) {
        this.deniedCloseButtonText = text;
        return this;
    }

    public TedPermission setGotoSettingButtonText(String text) {
        this.gotoSettingButtonText = text;
        return this;
    }

    /**
     * TedPermission 1.x answers granted at once below Android 6.0 without checking, while this
     * stub always calls checkSelfPermission, which Android added in 6.0 (API 23).
     */
    public void check() {
        if (deniedPermissions(context, permissions).isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        pendingListener = listener;
        Intent intent = new Intent(context, TedPermissionActivity.class)
                .putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, permissions)
                .putExtra(TedPermissionActivity.EXTRA_DENIED_MESSAGE, deniedMessage)
                .putExtra(TedPermissionActivity.EXTRA_CLOSE_TEXT, deniedCloseButtonText)
                .putExtra(TedPermissionActivity.EXTRA_SETTING_TEXT, gotoSettingButtonText)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    static ArrayList<String> deniedPermissions(Context context, String[] permissions) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
