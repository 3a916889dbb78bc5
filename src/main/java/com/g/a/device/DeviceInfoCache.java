/*
 * Builds a device record from a stored UUID, the IMEI, the IMSI and the current time, then stamps
 * it with an Adler-32 checksum and keeps it in a process-wide cache. getInfo returns the cached
 * record or builds one when given a context. A failed build leaves the cache empty, so the next
 * call tries again.
 */
package com.g.a.device;

import android.content.Context;

import com.deviceid.core.common.util.PhoneInfo;
import com.deviceid.core.common.util.TextUtil;

import java.util.zip.Adler32;

public class DeviceInfoCache {

	private static DeviceInfo cachedInfo = null;
	static String hashSeed = "d6fc3a4a06adbde89223bvefedc24fecde188aaa9161";
	static final Object lock = new Object();

	static long computeChecksum(DeviceInfo info) {
		if (info != null) {
			// Fields are joined in a fixed order (token, uuid, timestamp, imsi, imei), so
			// reordering changes every checksum. Null info yields 0.
			String str = String.format("%s%s%s%s%s", info.getDeviceToken(), info.getUuid(),
					info.getTimestamp(), info.getImsi(), info.getImei());
			if (!TextUtil.isEmpty(str)) {
				Adler32 checksum = new Adler32();
				checksum.reset();
				checksum.update(str.getBytes());
				long ret = checksum.getValue();
				return ret;
			}
		}
		return 0L;
	}

	private static DeviceInfo buildInfo(Context context) {
		if (context == null) {
			return null;
		}
		new DeviceInfo();
		DeviceInfo ret = null;
		synchronized (lock) {
			String deviceUUID = UuidStore.getInstance(context).getValue();
			if (!TextUtil.isEmpty(deviceUUID)) {
				// Only one trailing newline is removed from the stored UUID.
				if (deviceUUID.endsWith("\n")) {
					deviceUUID = deviceUUID
							.substring(0, deviceUUID.length() - 1);
				}
				DeviceInfo deviceinfo = new DeviceInfo();
				long curTimestamp = System.currentTimeMillis();
				String imei = PhoneInfo.getImei(context);
				String imsi = PhoneInfo.getImsi(context);
				deviceinfo.setImei(imei);
				deviceinfo.setDeviceId(imei);
				deviceinfo.setTimestamp(curTimestamp);
				deviceinfo.setImsi(imsi);
				deviceinfo.setUuid(deviceUUID);

				long checksum = computeChecksum(deviceinfo);
				deviceinfo.setChecksum(checksum);
				ret = deviceinfo;

			}
		}
		return ret;
	}

	public static synchronized DeviceInfo getInfo(Context context) {
		DeviceInfo info = null;
		// A cached record is returned unchanged, first timestamp included, for the life of the
		// process.
		if (cachedInfo != null) {
			info = cachedInfo;
		} else if (context != null) {
			cachedInfo = buildInfo(context);
			info = cachedInfo;
		} else {
			info = null;
		}
		return info;
	}
}
