// Small stand-in for XPopup's FullScreenPopupView (com.lxj.xpopup), written for this app: the
// popup's layout fills the whole activity.
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public abstract class FullScreenPopupView extends BasePopupView {

    public FullScreenPopupView(Context context) {
        super(context);
    }
}
