package com.dradaria.config;

/**
 * Values of the "code" field of a server reply.
 */
public class ResultCodes {

    public static final String successCode = "10000";
    public static final String SUCCESS = successCode;
}
