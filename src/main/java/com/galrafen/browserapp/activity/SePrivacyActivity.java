/*
 * Shows the bundled protocol.html asset in a com.tencent.smtt WebView. ButterKnife.bind must come
 * after setContentView so the web_view field can be found in the inflated layout.
 */
package com.galrafen.browserapp.activity;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galrafen.browserapp.R;
import com.galrafen.browserapp.base.BaseActivity;
import com.tencent.smtt.sdk.WebView;

public class SePrivacyActivity extends BaseActivity {

    @BindView(R.id.web_view)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        ButterKnife.bind(this);
        initData();
    }

    private void initData(){
        webView.loadUrl("file:///android_asset/protocol.html");
    }
}
