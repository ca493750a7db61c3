/*
 * Shows toasts with a custom layout inflated from toast_style, whose text view receives the
 * message. showToast(String) always builds a new Toast near the bottom of the screen. shortToast
 * and showToast(int) create one shared Toast near mid-screen on first use and afterwards only give
 * it a fresh view. The static toast and mTextView fields are shared by all three methods. Because
 * showToast(String) also replaces the cached toast, a later call to either of the other two reuses
 * its bottom placement.
 */
package com.galrafen.browserapp.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.galrafen.browserapp.R;
import com.galrafen.browserapp.SeeBrowserApplication;

public class ToastUtil {
    public static Toast toast;

    public static TextView mTextView;

    public static void showToast(String s) {
        View toastRoot = LayoutInflater.from(SeeBrowserApplication.getContext()).inflate(R.layout.toast_style, null);
        mTextView = toastRoot.findViewById(R.id.tvTextToast);
        mTextView.setText(s);
        toast = new Toast(SeeBrowserApplication.getContext());
        WindowManager windowManager = (WindowManager) SeeBrowserApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        // The offset is height/7 from the bottom, so on a 2100-pixel display the toast sits 300
        // pixels above the bottom edge.
        int height = windowManager.getDefaultDisplay().getHeight();
        toast.setGravity(Gravity.BOTTOM, 0, height/7);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        toast.show();
    }

    public static void shortToast(Context mContext,String s) {
        if (toast == null) {
            View toastRoot = LayoutInflater.from(mContext).inflate(R.layout.toast_style, null);
            mTextView = toastRoot.findViewById(R.id.tvTextToast);
            mTextView.setText(s);
            // The view is inflated from mContext, but the Toast itself is tied to the application
            // context.
            toast = new Toast(SeeBrowserApplication.getContext());
            WindowManager windowManager = (WindowManager) SeeBrowserApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            int height = windowManager.getDefaultDisplay().getHeight();
            // TOP gravity with an offset of half the height puts the toast's top edge at
            // mid-screen, for example 1000 pixels down on a 2000-pixel display.
            toast.setGravity(Gravity.TOP, 0, height/2);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastRoot);
        } else {
            View toastRoot = LayoutInflater.from(SeeBrowserApplication.getContext()).inflate(R.layout.toast_style, null);
            mTextView = toastRoot.findViewById(R.id.tvTextToast);
            mTextView.setText(s);
            // Only the view is replaced. The gravity and duration from the first creation stay.
            toast.setView(toastRoot);
        }
        toast.show();
    }

    public static void showToast(int stringId){
        if (toast == null) {
            View toastRoot = LayoutInflater.from(SeeBrowserApplication.getContext()).inflate(R.layout.toast_style, null);
            mTextView = toastRoot.findViewById(R.id.tvTextToast);
            mTextView.setText(SeeBrowserApplication.getContext().getString(stringId));
            toast = new Toast(SeeBrowserApplication.getContext());
            WindowManager windowManager = (WindowManager) SeeBrowserApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            int height = windowManager.getDefaultDisplay().getHeight();
            toast.setGravity(Gravity.TOP, 0, height/2);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastRoot);
        } else {
            View toastRoot = LayoutInflater.from(SeeBrowserApplication.getContext()).inflate(R.layout.toast_style, null);
            mTextView = toastRoot.findViewById(R.id.tvTextToast);
            mTextView.setText(SeeBrowserApplication.getContext().getString(stringId));
            toast.setView(toastRoot);
        }
        toast.show();
    }
}
