package com.galrafen.browserapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that notifies a listener of the Back key before the input method sees it.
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

        // Fires once per Back press, when the key goes up; other keys pass on untouched.
        if (null != onBackKeyClickListener && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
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
