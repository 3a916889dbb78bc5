package com.dradaria.utils;

import java.util.regex.Pattern;

/**
 * Format checks of the personal-information forms.
 */
public class InputValidator {

    private static final Pattern REMARK = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9#()（）\\-—_,，.。·、 ]{2,60}$");
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5·•]{2,15}$|^[A-Za-z][A-Za-z .]{1,29}$");
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_-]{5,19}$|^1\\d{10}$");
    private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** A street address: Chinese, letters, digits and the usual punctuation, 2 to 60 characters. */
    public static boolean isValidRemark(String s) {
        return matches(REMARK, s);
    }

    /** A Chinese name (2 to 15 characters, with "·") or a Latin one. */
    public static boolean isValidName(String s) {
        return matches(NAME, s);
    }

    /** A WeChat id: 6 to 20 characters starting with a letter, or a mobile number. */
    public static boolean isValidUsername(String s) {
        return matches(USERNAME, s);
    }

    public static boolean isQqNumber(String s) {
        return matches(QQ, s);
    }

    public static boolean isEmail(String s) {
        return matches(EMAIL, s);
    }

    /** An 11-digit mainland mobile number. */
    public static boolean isMobileNumber(String s) {
        return matches(MOBILE, s);
    }

    private static boolean matches(Pattern p, String s) {
        return s != null && p.matcher(s.trim()).matches();
    }
}
