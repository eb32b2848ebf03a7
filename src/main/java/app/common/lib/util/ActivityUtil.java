/*
 * Starts cls with no result expected by passing request code -1 to IntentUtil.redirectForResult; a
 * null context does nothing.
 */
package app.common.lib.util;

import android.content.Context;
import android.os.Bundle;

import com.quaroren.camerawork.utils.IntentUtil;

public class ActivityUtil {
    /** 普通启动 cls（不要结果） */
    public static void startActivity(Context context, Class<?> cls, boolean finish, Bundle extras) {
        if (context != null) IntentUtil.redirectForResult(context, cls, finish, extras, -1);
    }
}
