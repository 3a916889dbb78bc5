package com.h.identity;

/** The answer of a device report: whether the server took it, and its message. */
public interface ReportCallback {
    void onReport(boolean success, String message);
}
