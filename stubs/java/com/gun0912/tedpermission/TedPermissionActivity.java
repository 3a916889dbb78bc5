/* Stand-in for TedPermission 1.x (com.gun0912.tedpermission, not served on Maven Central): the helper screen
   that asks Android for the permissions, shows the denied message with its close and settings buttons, and
   answers the listener from the real grant state. */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;

public class TedPermissionActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_DENIED_MESSAGE = "denied_message";
    static final String EXTRA_CLOSE_TEXT = "close_text";
    static final String EXTRA_SETTING_TEXT = "setting_text";
    private static final int REQ_PERMISSION = 10;
    private static final int REQ_SETTING = 31;

    private String[] permissions;
    private PermissionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = TedPermission.pendingListener;
        TedPermission.pendingListener = null;
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        requestPermissions(permissions, REQ_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
        ArrayList<String> denied = TedPermission.deniedPermissions(this, permissions);
        String message = getIntent().getStringExtra(EXTRA_DENIED_MESSAGE);
        if (denied.isEmpty() || message == null) {
            answer(denied);
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(getIntent().getStringExtra(EXTRA_CLOSE_TEXT),
                        (dialog, which) -> answer(denied))
                .setPositiveButton(getIntent().getStringExtra(EXTRA_SETTING_TEXT), (dialog, which) ->
                        startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)), REQ_SETTING))
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_SETTING) {
            answer(TedPermission.deniedPermissions(this, permissions));
        }
    }

    private void answer(ArrayList<String> denied) {
        finish();
        overridePendingTransition(0, 0);
        if (listener == null) {
            return;
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied);
        }
    }
}
