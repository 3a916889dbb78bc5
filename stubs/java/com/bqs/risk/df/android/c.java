/* Stand-in for the BQS device-fingerprint SDK's contacts listener (see a_2). */
package com.bqs.risk.df.android;

public interface c {
    /** Contacts collected. */
    void a(String result);

    /** Collection failed: code and message. */
    void a(String code, String message);
}
