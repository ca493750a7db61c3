/*
 * An abstract bottom popup that adds nothing to BottomPopupView beyond a constructor taking the
 * context.
 */
package com.galrafen.browserapp.view;

import android.content.Context;

import com.lxj.xpopup.core.BottomPopupView;

/**
 * 浏览器标识的设置弹窗：SeCurrencySetUpActivity 只声明它，标识在 SeSetUpHomeActivity 里设置，
 * 所以这里没有布局。
 */
public abstract class SetUpUaPopup extends BottomPopupView {

    public SetUpUaPopup(Context context) {
        super(context);
    }
}
