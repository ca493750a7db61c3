/*
 * Shows and hides the soft keyboard through the system InputMethodManager. Opening focuses the
 * given box and asks for the keyboard a moment later, and closing hides it for the activity's
 * current window.
 */
package com.galrafen.browserapp.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的打开和关闭
 */
public class KeyBoardUtils {

    /**
     * Focuses the box and opens the keyboard once the box is on screen.
     */
    public static void openKeybord(final EditText editText, Context context) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.requestFocus();
        // Posting waits until the box has been laid out, because a showSoftInput sent before the
        // box is attached and focused can be ignored.
        editText.post(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public static void hideInput(Activity activity) {
        // peekDecorView gives null before the window has a decor view, and then there is nothing
        // to hide.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
