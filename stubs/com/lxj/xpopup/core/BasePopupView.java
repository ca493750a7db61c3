// Small stand-in for XPopup's BasePopupView (com.lxj.xpopup), written for this app: only the
// members the app calls. The popup is a full-size overlay added to its activity's content view;
// its layout (getImplLayoutId) is inflated on the first show, then onCreate runs once, and
// onShow runs on every show.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        // The overlay takes every touch, so nothing under it reacts while it shows.
        setClickable(true);
    }

    protected abstract int getImplLayoutId();

    /** Runs once, after the layout is inflated, so findViewById finds its views. */
    protected void onCreate() {
    }

    /** Runs each time the popup is put on screen. */
    protected void onShow() {
    }

    /** Places the inflated layout in the overlay: here it fills it. */
    void placeContent(View content) {
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds the popup and runs onShow at once; XPopup itself shows with an animation and calls
     * onShow after it ends.
     */
    public BasePopupView show() {
        if (getParent() != null) {
            return this;
        }
        if (!created) {
            View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            // Taps on the layout itself stay in it and do not reach the overlay behind it.
            content.setClickable(true);
            placeContent(content);
            addView(content);
        }
        ViewGroup root = ((Activity) getContext()).findViewById(android.R.id.content);
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!created) {
            created = true;
            onCreate();
        }
        onShow();
        return this;
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
