/*
 * A plain holder with no checks: each setter stores the value as given, null included. deviceId
 * and checksum have setters but no getters, and timestamp and checksum stay 0 until set.
 */
package com.g.a.device;

/** One device record. The device token is the stored uuid: setUuid and getDeviceToken share it. */
public class DeviceInfo {
    private String imei;
    private String imsi;
    private String deviceId;
    private String uuid;
    private long timestamp;
    private long checksum;

    /**
     * Reads the uuid field, so it is null until setUuid is called.
     */
    public String getDeviceToken() {
        return uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChecksum(long checksum) {
        this.checksum = checksum;
    }
}
