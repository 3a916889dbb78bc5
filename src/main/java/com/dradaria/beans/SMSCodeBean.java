package com.dradaria.beans;

/**
 * SMS code reply: code and msg.
 */
public class SMSCodeBean {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
