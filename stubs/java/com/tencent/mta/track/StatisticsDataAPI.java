/* Stand-in for the Tencent MTA visual-tracking SDK (not served on Maven Central): a plain analytics stand-in. */
package com.tencent.mta.track;

import android.content.Context;

public class StatisticsDataAPI {
    private static final StatisticsDataAPI INSTANCE = new StatisticsDataAPI();

    public static StatisticsDataAPI instance(Context context) {
        return INSTANCE;
    }
}
