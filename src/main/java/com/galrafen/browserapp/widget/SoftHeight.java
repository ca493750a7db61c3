package com.galrafen.browserapp.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class SoftHeight {

    /**
     * The part of the window hidden below the visible frame of view, i.e. the soft keyboard's
     * height (0 or little more while it is closed).
     */
    public static int getSoftHeight(Activity activity, View view) {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        // For example, a decor of 2000 px and a visible bottom of 1200 px give 800; a navigation
        // bar alone leaves a small remainder.
        return screenHeight - r.bottom;
    }
}
