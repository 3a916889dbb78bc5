/* Stand-in for the Moxie data-import SDK (not served on a public registry): one import result. */
package com.moxie.client.manager;

public class MoxieCallBackData {
    public static final int IMPORT_SUCCESS = 1;
    public static final int IMPORTING = 2;
    public static final int IMPORT_FAIL = 0;
    public static final int IMPORT_UNSTART = -1;
    public static final int THIRD_PARTY_SERVER_ERROR = -2;
    public static final int MOXIE_SERVER_ERROR = -3;
    public static final int USER_INPUT_ERROR = -4;
    private final int code;
    private final boolean loginDone;
    private final String message;

    MoxieCallBackData(int code, boolean loginDone, String message) {
        this.code = code;
        this.loginDone = loginDone;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public boolean isLoginDone() {
        return loginDone;
    }

    @Override
    public String toString() {
        return "MoxieCallBackData{code=" + code + ", loginDone=" + loginDone + ", message=" + message + "}";
    }
}
