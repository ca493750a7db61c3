/*
 * A bottom menu with three text entries and two switches. Each entry opens an activity and then
 * dismisses the popup. Each switch shows its setting from SharedPreferenceUtil under sb_no_trace
 * or sb_pure_mode and writes the new state back on every toggle. Toggling pure mode also posts an
 * SHomeSearchEvent on the default EventBus, carrying the visibility the home search engine should
 * take.
 */
package com.galrafen.browserapp.view;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.galrafen.browserapp.R;
import com.galrafen.browserapp.SeeBrowserApplication;
import com.galrafen.browserapp.activity.SeDownloadActivity;
import com.galrafen.browserapp.activity.SeRecordActivity;
import com.galrafen.browserapp.activity.SeSetUpHomeActivity;
import com.galrafen.browserapp.event.SHomeSearchEvent;
import com.galrafen.browserapp.utils.IntentUtil;
import com.galrafen.browserapp.utils.SharedPreferenceUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页菜单：记录、下载、设置、无痕模式、纯净模式
 */
public class MentPopup extends BottomPopupView implements View.OnClickListener {
    /**
     * Activities are started from the context the popup was built with, while the settings go
     * through the application context.
     */
    private Context context;
    private TextView tv_record, tv_download, tv_set_up;
    private Switch sw_no_trace, sw_pure_mode;

    public MentPopup(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        tv_record = findViewById(R.id.tv_record);
        tv_download = findViewById(R.id.tv_download);
        tv_set_up = findViewById(R.id.tv_set_up);
        sw_no_trace = findViewById(R.id.sw_no_trace);
        sw_pure_mode = findViewById(R.id.sw_pure_mode);

        tv_record.setOnClickListener(this);
        tv_download.setOnClickListener(this);
        tv_set_up.setOnClickListener(this);

        // Both modes are on until the user turns them off, as their readers assume.
        sw_no_trace.setChecked((Boolean) SharedPreferenceUtil.get(SeeBrowserApplication.getContext(), "sb_no_trace", true));
        sw_pure_mode.setChecked((Boolean) SharedPreferenceUtil.get(SeeBrowserApplication.getContext(), "sb_pure_mode", true));
        // The listeners are attached after setChecked, so restoring the saved states neither
        // writes them back nor posts an event.
        sw_no_trace.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is saved at once; the popup keeps no copy of it.
                SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "sb_no_trace", isChecked);
            }
        });
        sw_pure_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "sb_pure_mode", isChecked);
                // 纯净模式隐藏首页的搜索引擎
                EventBus.getDefault().post(new SHomeSearchEvent(isChecked ? View.GONE : View.VISIBLE));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_record:
                // No extras are passed, so each screen opens in its default state.
                IntentUtil.getInstance().intentAction(context, SeRecordActivity.class, null);
                break;
            case R.id.tv_download:
                IntentUtil.getInstance().intentAction(context, SeDownloadActivity.class, null);
                break;
            case R.id.tv_set_up:
                IntentUtil.getInstance().intentAction(context, SeSetUpHomeActivity.class, null);
                break;
        }
        // dismiss runs after every click, whichever entry was tapped.
        dismiss();
    }

    @Override
    protected int getImplLayoutId() {
        // popup_ment must hold tv_record, tv_download, tv_set_up, sw_no_trace and sw_pure_mode, or
        // initView finds null and the listener calls throw.
        return R.layout.popup_ment;
    }
}
