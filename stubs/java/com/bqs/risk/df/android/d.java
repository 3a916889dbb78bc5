/* Stand-in for the BQS device-fingerprint SDK's listener (see a_2). */
package com.bqs.risk.df.android;

public interface d {
    /** The device token. */
    void a(String tokenKey);

    /** Collection failed: code and message. */
    void a(String code, String message);
}
