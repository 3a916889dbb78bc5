/* Stand-in for the device-fingerprint SDK com.deviceid.core (no known public package): phone ids. */
package com.deviceid.core.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfo {
    /** The IMEI, or null without the phone-state permission or a phone. */
    public static String getImei(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getImsi(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
