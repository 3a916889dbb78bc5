package com.dradaria.config;

/**
 * Server addresses and process-wide flags. Every base points at one server, read from the system
 * property "standin.url" (default http://127.0.0.1:8089, the stand-in server).
 */
public class AppConfig {

    public static String standInUrl = System.getProperty("standin.url", "http://127.0.0.1:8089");

    /** JSON API base; the paths in UrlPaths are appended to it. */
    public static String homeUrlAlias = standInUrl + "/api";
    /** Same server as homeUrlAlias. */
    public static String BASE_URL = homeUrlAlias;
    public static String i = homeUrlAlias;
    public static String apiBaseUrlAlias = standInUrl + "/api";
    public static String BANK_BASE_URL = apiBaseUrlAlias;
    /** H5 page host. */
    public static String serviceUrl = standInUrl + "/h5";
    public static String serviceUrlAlt = standInUrl + "/api";
    /** Legacy server with the "0" envelope. */
    public static String yyApiUrl = standInUrl + "/yy";
    /** Callback page the Taobao authorization ends on. */
    public static String eleVerifyUrl = serviceUrl + "/taobao/callback";
    public static String wxAppId = "";

    public static boolean isUpdating = false;
    public static boolean isDebugMode = false;
    public static boolean isEnabledDefault = false;
    /** Screen width in px. */
    public static int pendingCount;
    /** Screen height in px. */
    public static int lastErrorCode;
}
