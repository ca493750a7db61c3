// Small stand-in for XPopup's BottomPopupView (com.lxj.xpopup), written for this app: the
// popup's layout sits at the bottom of the activity over a dimmed background, and a tap on the
// dimmed part dismisses it.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public abstract class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        // Every tap on the dimmed area dismisses here; in XPopup this can be turned off with
        // dismissOnTouchOutside.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    void placeContent(View content) {
        LayoutParams params = (LayoutParams) content.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
    }
}
