/*
 * Shows a dialog with the MyDialog style and a fixed loading text.
 */
package com.quaroren.camerawork.csjinit.lzy;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.quaroren.camerawork.R;

/** 带文字的加载框 */
public class LoadingDiaLog extends Dialog {
    public LoadingDiaLog(Context context, String text) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_lzy_loading);
        // Back presses and outside taps cannot close it, so the caller must dismiss it.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_lzy_loading)).setText(text);
    }
}
