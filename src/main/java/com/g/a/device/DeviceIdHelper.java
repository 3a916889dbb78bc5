package com.g.a.device;

import android.content.Context;

import com.deviceid.core.common.util.TextUtil;

public class DeviceIdHelper {

	// Falls back to a fixed placeholder id when no device info is available.
	public static String getDeviceId(Context context) {
		DeviceInfo info = DeviceInfoCache.getInfo(context);
		// A missing record (no context, or no stored uuid yet) and an empty token both give the
		// same fixed id, so callers never get null.
		if (info == null || TextUtil.isEmpty(info.getDeviceToken())) {
			return "ffffffffffffffffffffffff";
		}
		return info.getDeviceToken();
	}
}
