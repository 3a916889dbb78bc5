package com.bravirel.app.crawler.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.bravirel.app.crawler.CrawlerStatus;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/** The module's shared helpers; appContext is set by the module's init (c.a). */
public class CrawlerUtil {
    public static boolean debug = false;
    public static Context appContext;
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static int dipToPx(int dip) {
        return (int) (dip * getDisplayMetrics().density + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return appContext.getResources().getDisplayMetrics();
    }

    /** The Alipay app's package when it is installed, else null. */
    public static String getAlipayPackage(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return ALIPAY_PACKAGE;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The task's identifying values, for events. */
    public static Map<String, String> getStatParams(CrawlerStatus status) {
        Map<String, String> map = new HashMap<String, String>();
        if (status != null) {
            map.put("taskid", status.taskid);
            map.put("type", status.type);
            map.put("appname", status.appname);
            map.put("session", status.sessionid);
        }
        return map;
    }

    /** The values every gateway request carries: the task, its session and the app's extras. */
    public static Map<String, String> requestParams(CrawlerStatus status) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("taskid", status.taskid);
        map.put("session", status.sessionid);
        map.put("merchant_id", status.merchant_id);
        map.put("appname", status.appname);
        map.put("type", status.type);
        map.putAll(status.obtainExtraParams());
        return map;
    }

    /** The request's stat values, which name the gateway method of the step. */
    public static HashMap<String, String> statParams(CrawlerStatus status, String method) {
        HashMap<String, String> map = new HashMap<String, String>(getStatParams(status));
        map.put("method", method);
        return map;
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
