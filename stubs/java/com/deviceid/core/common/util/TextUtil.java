/* Stand-in for the device-fingerprint SDK com.deviceid.core (no known public package): text helper. */
package com.deviceid.core.common.util;

public class TextUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
