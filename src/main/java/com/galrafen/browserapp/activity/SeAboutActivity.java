/*
 * Shows the About screen. Views are bound with ButterKnife, the top bar is sized to the status bar
 * height, and the app's version name is displayed. Clicks either close the screen or open the
 * privacy page.
 */
package com.galrafen.browserapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galrafen.browserapp.R;
import com.galrafen.browserapp.SeeBrowserApplication;
import com.galrafen.browserapp.base.BaseActivity;
import com.galrafen.browserapp.utils.DeviceUtil;
import com.galrafen.browserapp.utils.IntentUtil;

/**
 * @Description: 关于SE浏览器
 */

public class SeAboutActivity extends BaseActivity {
    @BindView(R.id.version_code)
    TextView versionCode;
    @BindView(R.id.title_up)
    RelativeLayout titleUp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to run before ButterKnife.bind, because binding looks up views in the
        // inflated layout.
        setContentView(R.layout.activity_se_about);
        ButterKnife.bind(this);
        initView();
    }

    @OnClick({R.id.iv_back_lefttitle,R.id.lv_privacy,R.id.tv_privacy})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_lefttitle:
                finish();
                break;
            // There is no break, so lv_privacy falls through to tv_privacy and both open
            // SePrivacyActivity.
            case R.id.lv_privacy:
                //隐私协议
            case R.id.tv_privacy:
                //隐私协议
                IntentUtil.getInstance().intentAction(SeAboutActivity.this, SePrivacyActivity.class, null);
                break;
        }
    }

    private void initView(){
        ConstraintLayout.LayoutParams layoutParams=(ConstraintLayout.LayoutParams) titleUp.getLayoutParams();
        // The cast assumes title_up sits inside a ConstraintLayout. If the height lookup failed,
        // the height is 0 and the bar collapses.
        layoutParams.height= SeeBrowserApplication.statusBarHeight;
        titleUp.setLayoutParams(layoutParams);

        versionCode.setText(DeviceUtil.getVersionName(this));
    }

}
