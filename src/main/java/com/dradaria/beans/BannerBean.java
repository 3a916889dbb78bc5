package com.dradaria.beans;

/**
 * Banner reply: code and msg.
 */
public class BannerBean {

    private String code;
    private String msg;
}
