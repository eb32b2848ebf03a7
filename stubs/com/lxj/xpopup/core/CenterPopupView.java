// Stand-in for XPopup (com.lxj.xpopup), which is not served: the base of popups shown in the middle of the screen.
package com.lxj.xpopup.core;

import android.content.Context;

public abstract class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }
}
