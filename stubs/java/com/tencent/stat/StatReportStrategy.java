/* Stand-in for the Tencent MTA statistics SDK (not served on Maven Central): report strategies. */
package com.tencent.stat;

public enum StatReportStrategy {
    PERIOD
}
