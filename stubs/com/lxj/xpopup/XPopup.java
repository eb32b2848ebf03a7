// Stand-in for XPopup (com.lxj.xpopup), which is not served: the Builder chain the app calls.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public final class XPopup {

    private XPopup() {
    }

    public static final class Builder {
        private boolean dismissOnBackPressed = true, dismissOnTouchOutside = true;

        public Builder(Context context) {
        }

        // The four options below act only on input fields, built-in lists or drag; a custom
        // centre popup has none of these, so they change nothing here.
        public Builder autoOpenSoftInput(boolean value) {
            return this;
        }

        public Builder autoDismiss(boolean value) {
            return this;
        }

        public Builder enableDrag(boolean value) {
            return this;
        }

        public Builder autoFocusEditText(boolean value) {
            return this;
        }

        public Builder dismissOnBackPressed(boolean value) {
            dismissOnBackPressed = value;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean value) {
            dismissOnTouchOutside = value;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.dismissOnBackPressed = dismissOnBackPressed;
            popupView.dismissOnTouchOutside = dismissOnTouchOutside;
            return popupView;
        }
    }
}
