// Stand-in for the YL risk-control SDK, which can't be had here: it gathers nothing.
package com.yl.adsdk;

import android.app.Application;
import android.content.Context;

public class YlLib {
    public static void init(Application application) {
    }

    /** No risk data is collected, so the description is empty. */
    public static String getRiskInfo(Context context) {
        return "";
    }
}
