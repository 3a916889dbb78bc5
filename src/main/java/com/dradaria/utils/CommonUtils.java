package com.dradaria.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Emptiness tests, the password character check and the repeated-tap guard.
 */
public class CommonUtils {

    /** Taps closer together than this count as one. */
    private static final long FAST_CLICK_MS = 500;
    private static long lastClickTime;
    private static final Pattern SPECIAL = Pattern.compile("[^A-Za-z0-9]");

    /** Like isEmptyObject, and blank text or the text "null" count as empty too. */
    public static boolean isEmptyObjectStrict(Object o) {
        if (o instanceof CharSequence) {
            String s = o.toString().trim();
            return s.length() == 0 || "null".equalsIgnoreCase(s);
        }
        return isEmptyObject(o);
    }

    /** null, "", an empty collection, map or array. */
    public static boolean isEmptyObject(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map) o).isEmpty();
        }
        return o.getClass().isArray() && Array.getLength(o) == 0;
    }

    public static boolean isEmptyString(String s) {
        return s == null || s.length() == 0;
    }

    /** True when the text holds anything but letters and digits. */
    public static boolean containsSpecialChar(String s) {
        return s != null && SPECIAL.matcher(s).find();
    }

    /** True when this tap follows the last accepted one within FAST_CLICK_MS; the caller drops it. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
