/*
 * General settings screen. The four rows use this activity as their click listener, and the
 * toolbar's back action finishes it. onClick has cases for two rows: clearing the web cache
 * through an AgentWebX5 instance created on first use, and opening SeSearchEnginesActivity.
 */
package com.galrafen.browserapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.just.agentwebX5.AgentWebX5;
import com.galrafen.browserapp.R;
import com.galrafen.browserapp.base.BaseActivity;
import com.galrafen.browserapp.utils.IntentUtil;
import com.galrafen.browserapp.utils.ToastUtil;
import com.galrafen.browserapp.view.CustomToolBar;
import com.galrafen.browserapp.view.SetUpTextSizePopup;
import com.galrafen.browserapp.view.SetUpUaPopup;

/**
 * @Description: 通用设置
 */

public class SeCurrencySetUpActivity extends BaseActivity
        implements View.OnClickListener {
    CustomToolBar toolbar;
    private ConstraintLayout cl_clear_cache, cl_search_engines, cl_ua_set_up, cl_text_size;
    /**
     * Created lazily by toCleanWebCache and reused by later clears.
     */
    private AgentWebX5 mAgentWeb;
    private SetUpUaPopup setUpUaPopup;
    private SetUpTextSizePopup setUpTextSizePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency_set_up);
        initView();
        initData();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        cl_clear_cache = findViewById(R.id.cl_clear_cache);
        cl_search_engines = findViewById(R.id.cl_search_engines);
        cl_ua_set_up = findViewById(R.id.cl_ua_set_up);
        cl_text_size = findViewById(R.id.cl_text_size);

        cl_clear_cache.setOnClickListener(this);
        cl_search_engines.setOnClickListener(this);
        cl_ua_set_up.setOnClickListener(this);
        cl_text_size.setOnClickListener(this);
    }

    private void initData() {
        toolbar.setStatusBackLeftTitle("通用", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks on the UA and text-size rows match no case and do nothing.
        switch (v.getId()) {
            case R.id.cl_clear_cache:

                //清理缓存
                toCleanWebCache();
                // The toast appears as soon as clearWebCache returns.
                ToastUtil.showToast("已清理缓存");
                break;
            case R.id.cl_search_engines:

                //搜索引擎
                IntentUtil.getInstance().intentAction(SeCurrencySetUpActivity.this, SeSearchEnginesActivity.class, null);
                break;
        }
    }

    private void toCleanWebCache() {
        if (mAgentWeb == null) {
            // Built only on the first clear, so repeated clears do not insert another web view
            // into R.id.linearLayout.
            mAgentWeb = AgentWebX5.with(this)
                    .setAgentWebParent(findViewById(R.id.linearLayout), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .defaultProgressBarColor()
                    .createAgentWeb()
                    .go("");
        }
        mAgentWeb.clearWebCache();
    }

}
