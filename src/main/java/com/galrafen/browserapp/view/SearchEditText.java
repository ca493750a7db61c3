package com.galrafen.browserapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that notifies a listener on key events before the input method sees them.
 */
public class SearchEditText extends EditText {
    OnBackKeyClickListener onBackKeyClickListener;

    public SearchEditText(Context context) {
        super(context);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {

        // Fires on every pre-IME key event, both down and up and not only Back, so the listener
        // may run twice per key press.
        if (null != onBackKeyClickListener) {
            onBackKeyClickListener.onBackKeyClick();
        }
        // The event always passes on to the default handling; the listener cannot consume it.
        return super.dispatchKeyEventPreIme(event);
    }

    public void setOnBackKeyClickListener(OnBackKeyClickListener onBackKeyClickListener) {
        this.onBackKeyClickListener = onBackKeyClickListener;
    }

    public interface OnBackKeyClickListener {
        void onBackKeyClick();
    }
}
