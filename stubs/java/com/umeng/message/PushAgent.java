/* Stand-in for the Umeng push SDK (not served on Maven Central): a plain push stand-in. There is no push
   service here; register answers with a device token made from the device, enable/disable keep an on/off state
   and answer the callback. */
package com.umeng.message;

import android.content.Context;
import android.provider.Settings;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private boolean enabled = true;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        callback.onSuccess("standin-" + (id == null ? context.getPackageName() : id));
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void onAppStart() {
    }

    public void enable(IUmengCallback callback) {
        enabled = true;
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        enabled = false;
        callback.onSuccess();
    }
}
