/*
 * Bottom confirmation sheet for logging out. tv_no just closes it. tv_ok closes it, clears the
 * login flag, access token and user info in ConstantData, stores loginStatus false in shared
 * preferences, and clears the Baidu SDK's saved access token. type decides whether the host screen
 * is also closed.
 */
package com.galrafen.browserapp.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.api.Baidu;
import com.lxj.xpopup.core.BottomPopupView;
import com.galrafen.browserapp.R;
import com.galrafen.browserapp.SeeBrowserApplication;
import com.galrafen.browserapp.activity.SeSetUpHomeActivity;
import com.galrafen.browserapp.data.ConstantData;
import com.galrafen.browserapp.utils.SharedPreferenceUtil;

public class CommaPopup extends BottomPopupView {
    private Context context;
    private TextView tv_no,tv_ok;
    /**
     * Any value other than 1 makes a confirmed logout also finish the host activity.
     */
    private int type;
    public CommaPopup(Context context, int type) {
        super(context);
        this.context=context;
        this.type=type;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();

    }

    private void initView() {
        tv_no=findViewById(R.id.tv_no);
        tv_ok=findViewById(R.id.tv_ok);
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ConstantData.setIsLogin(false);
                ConstantData.setAccessToken(null);
                ConstantData.setUserInfo(null);
                SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "loginStatus", false);
                Baidu baidu=new Baidu("YOUR_BAIDU_API_KEY", SeeBrowserApplication.getContext());
                baidu.clearAccessToken();
                // The cast requires context to be a SeSetUpHomeActivity whenever type isn't 1. Any
                // other context throws ClassCastException.
                if (type!=1){
                    ((SeSetUpHomeActivity)context).finish();
                }
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.item_commma_popup;
    }
}
