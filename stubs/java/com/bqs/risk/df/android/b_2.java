/* Stand-in for the BQS device-fingerprint SDK's parameters (see a_2): the partner id and the collection flags. */
package com.bqs.risk.df.android;

public class b_2 {
    String partnerId;
    boolean testEnv;
    boolean gps;
    boolean contacts;
    boolean callRecord;

    /** Partner id. */
    public void a(String partnerId) {
        this.partnerId = partnerId;
    }

    /** Test environment. */
    public void b(boolean testEnv) {
        this.testEnv = testEnv;
    }

    /** Collect location. */
    public void d(boolean gps) {
        this.gps = gps;
    }

    /** Collect contacts. */
    public void e(boolean contacts) {
        this.contacts = contacts;
    }

    /** Collect call records. */
    public void f(boolean callRecord) {
        this.callRecord = callRecord;
    }
}
