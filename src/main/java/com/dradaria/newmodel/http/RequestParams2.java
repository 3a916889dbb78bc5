/*
 * Builds a fresh map of the parameters sent with every request: user id and access token from
 * UserInfo, device and app fields cached in the local_tel_info preferences, and the user's phone.
 */
package com.dradaria.newmodel.http;

import com.dradaria.beans.UserInfo;
import com.dradaria.utils.CommonUtils;
import com.dradaria.utils.PreferenceStore;

import java.util.HashMap;

/**
 * 全局参数
 */
public class RequestParams2 {

    public static HashMap<String, String> buildCommonParams() {
        HashMap<String, String> params = new HashMap<>();
        PreferenceStore pStore = new PreferenceStore();
        // A missing id or token is sent as an empty string, so both keys are always present.
        if (CommonUtils.isEmptyObjectStrict(UserInfo.getInstance().getUserId())) {
            params.put("userId", "");
        } else {
            params.put("userId", UserInfo.getInstance().getUserId());
            System.out.println("---------------------userId=" + UserInfo.getInstance().getUserId());
        }
        if (CommonUtils.isEmptyObjectStrict(UserInfo.getInstance().getAccessToken())) {
            params.put("accessToken", "");
        } else {
            params.put("accessToken", UserInfo.getInstance().getAccessToken());
        }
        // Each device field defaults to an empty string when the preference is absent.
        params.put("deviceId", pStore.getString2("local_tel_info", "deviceId", ""));
        params.put("deviceType", pStore.getString2("local_tel_info", "deviceType", ""));
        params.put("deviceModel", pStore.getString2("local_tel_info", "deviceModel", ""));
        // The value is read from the preference key channelID but sent as channelId.
        params.put("channelId", pStore.getString2("local_tel_info", "channelID", ""));
        params.put("appVersion", pStore.getString2("local_tel_info", "appVersion", ""));
        params.put("majiaPrefix", pStore.getString2("local_tel_info", "majiaPrefix", ""));
        // The map is created in this method and never holds phone yet, so this branch always runs
        // and phone comes from UserInfo.
        if (!params.containsKey("phone") || "".equals(params.get("phone"))) {
            params.put("phone", UserInfo.getInstance().getUserPhone());
        }
        return params;
    }

}
