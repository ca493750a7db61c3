// Small stand-in for the XPopup library (com.lxj.xpopup), written for this app: only the members
// the app calls. The builder hands back the popup it is given, ready for show().
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {

    public static class Builder {

        public Builder(Context context) {
        }

        /** Returns the popup itself; the caller casts it back to its own class. */
        public BasePopupView asCustom(BasePopupView popupView) {
            return popupView;
        }
    }
}
