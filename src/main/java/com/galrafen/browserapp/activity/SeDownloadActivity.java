/*
 * Download list screen. Saved download tasks are restored from OkGo's DownloadManager database
 * into the OkDownload singleton and shown through DownloadAdapter in a RecyclerView. The toolbar's
 * left action finishes the screen; the right one asks for confirmation in a TipsPopup before
 * removing every task. The activity listens for all tasks ending while it exists, and onDestroy
 * removes that listener and unregisters the adapter.
 */
package com.galrafen.browserapp.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.XPopup;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.task.XExecutor;
import com.galrafen.browserapp.R;
import com.galrafen.browserapp.adapter.DownloadAdapter;
import com.galrafen.browserapp.base.BaseActivity;
import com.galrafen.browserapp.view.CustomToolBar;
import com.galrafen.browserapp.view.TipsPopup;

/**
 * @Description: 下载页面
 */

public class SeDownloadActivity extends BaseActivity implements XExecutor.OnAllTaskEndListener {
    private RecyclerView mRecyclerView;
    private DownloadAdapter adapter;
    private OkDownload okDownload;
    private CustomToolBar customToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_se_download);
        initView();

    }

    private void initView() {
        // Runs first, so tasks from the database are already in OkDownload before the adapter is
        // created and filled.
        createDatasource();
        mRecyclerView = findViewById(R.id.download_recyclerview);// 下载列表的recyclerview

        okDownload = OkDownload.getInstance();// 获取单例
        adapter = new DownloadAdapter(SeDownloadActivity.this);// 初始化DownloadListAdapter


        customToolBar = findViewById(R.id.toolbar);
        customToolBar.setStatusTwoLeftTitle("下载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAll();
            }
        });


        adapter.updateData(0);// 需要更新列表的内容

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));// 设置RecyclerView管理器
        mRecyclerView.setAdapter(adapter);// 设置Adapter
        // The listener is added to the singleton here and must be removed in onDestroy, because
        // OkDownload outlives this activity.
        okDownload.addOnAllTaskEndListener(this);// 设置下载监听，当所有下载任务全部结束之后会有回调
    }

    public void createDatasource() {
        // 从数据库恢复下载任务
        OkDownload.restore(DownloadManager.getInstance().getAll());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration in initView; otherwise the singleton would keep a reference to
        // the destroyed activity.
        okDownload.removeOnAllTaskEndListener(this);
        adapter.unRegister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes rows every time the screen comes back to the foreground.
        adapter.notifyDataSetChanged();
    }

    /**
     * Kept as a field so the confirm listener can dismiss the popup returned by show().
     */
    TipsPopup tipsPopup;

    public void removeAll() {

        tipsPopup = (TipsPopup) new XPopup.Builder(SeDownloadActivity.this)
                .asCustom(new TipsPopup(SeDownloadActivity.this, "确定清空下载记录吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes all tasks first, then reloads and redraws the list, and only
                        // then dismisses the popup.
                        okDownload.removeAll();
                        adapter.updateData(0);
                        adapter.notifyDataSetChanged();
                        tipsPopup.dismiss();
                    }
                })).show();

    }

    /**
     * The View parameter matches the signature android:onClick expects; the argument is unused.
     */
    public void pauseAll(View v) {
        okDownload.pauseAll();
    }

    public void startAll(View v) {
        okDownload.startAll();
    }

    @Override
    public void onAllTaskEnd() {

    }
}
