// Stand-in for the ByteDance conversion-tracking SDK, which can't be had here: it reports nothing.
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;

public class BDConvert {
    public static void init(Context context, Activity activity) {
    }
}
