/*
 * Takes the message and the confirm listener in its constructor and binds them to the popup_tips
 * views in onCreate.
 */
package com.galrafen.browserapp.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.galrafen.browserapp.R;

/**
 * 确认提示：确定运行传入的监听，取消关闭
 */
public class TipsPopup extends BottomPopupView {
    private String tips;
    private View.OnClickListener ok;
    private TextView tv_tips, tv_ok, tv_no;

    public TipsPopup(Context context, String tips, View.OnClickListener ok) {
        super(context);
        this.tips = tips;
        this.ok = ok;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_tips = findViewById(R.id.tv_tips);
        tv_ok = findViewById(R.id.tv_ok);
        tv_no = findViewById(R.id.tv_no);
        tv_tips.setText(tips);
        // ok is attached as given, so the popup stays open after confirm unless the listener
        // dismisses it.
        tv_ok.setOnClickListener(ok);
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        // popup_tips must hold tv_tips, tv_ok and tv_no for the lookups in onCreate.
        return R.layout.popup_tips;
    }
}
