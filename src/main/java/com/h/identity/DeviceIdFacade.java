/*
 * Exposes the device id and passes it to the device service for queries and reports, so both use
 * the same id, including the fixed fallback used when no device record exists.
 */
package com.h.identity;

import android.content.Context;

import com.g.a.device.DeviceIdHelper;
import com.deviceid.core.service.DeviceService;

public class DeviceIdFacade {
	public static String getDeviceId(Context context) {
		return DeviceIdHelper.getDeviceId(context);
	}

	public static String query(String key, String value, Context context) {
		DeviceService mark = DeviceService.getInstance(context);
		return mark.query(key, value, getDeviceId(context));
	}

	public static void report(String appId, String appKey, Context context,
			ReportCallback callback) {
		DeviceService mark = DeviceService.getInstance(context);
		mark.report(appId, appKey, getDeviceId(context), callback);
	}

}
