/*
 * Full-screen XPopup panel that shows layout_about_clout_popup and closes itself when the iv_off
 * image is tapped. The library takes the layout from getImplLayoutId, and the listener is attached
 * in onCreate once the views can be found.
 */
package com.galrafen.browserapp.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.galrafen.browserapp.R;

public class AboutCloudPopup extends FullScreenPopupView {
    public AboutCloudPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ImageView mOff = findViewById(R.id.iv_off);
        mOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutCloudPopup.this.dismiss();
            }
        });

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_about_clout_popup;
    }
}
