package com.dradaria.utils;

import android.content.Context;
import android.webkit.CookieManager;

import com.dradaria.beans.UserInfo;

/**
 * Hands the logged-in session to the WebView: before a page loads, the user id and access token
 * are set as cookies for its URL, so the H5 pages know the user as the API calls do.
 */
public class NetworkUtils {

    public static void syncCookies(Context context, String url) {
        if (url == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "userId=" + UserInfo.getInstance().getUserId());
        cookieManager.setCookie(url, "accessToken=" + UserInfo.getInstance().getAccessToken());
        cookieManager.flush();
    }
}
