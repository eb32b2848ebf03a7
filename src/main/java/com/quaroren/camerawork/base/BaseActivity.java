/*
 * Inflates the subclass's layout before calling initView, so initView can look up views by id.
 */
package com.quaroren.camerawork.base;

import android.app.Activity;
import android.os.Bundle;

/** 页面基类：设置布局后调用 initView */
public abstract class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentViewId());
        initView();
    }

    protected abstract int contentViewId();

    protected abstract void initView();
}
