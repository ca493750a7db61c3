/*
 * Shows the privacy settings layout with a toolbar whose title is set in code and whose back
 * control closes the activity; onCreate runs initView and then initData.
 */
package com.galrafen.browserapp.activity;

import android.os.Bundle;
import android.view.View;

import com.galrafen.browserapp.R;
import com.galrafen.browserapp.base.BaseActivity;
import com.galrafen.browserapp.view.CustomToolBar;

/**
 * 隐私设置
 */
public class SePrivateSetUpActivity extends BaseActivity {

    CustomToolBar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_se_private_set_up);
        initView();
        initData();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        // The listener passed here is the toolbar's back action, so tapping it simply finishes
        // this screen.
        toolbar.setStatusBackLeftTitle("隐私设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        
    }
}
