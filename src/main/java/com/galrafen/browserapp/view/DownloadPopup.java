/*
 * Shows a bottom-anchored popup that lists stored download records in a RecyclerView. The main
 * constructor builds the views and then binds the data. Inside initView, createDatasource loads
 * every row from the DAO into mDownloadTasks before the adapter is made. initData then passes that
 * list to the adapter. Downloads added later go straight to the adapter through addDownLoadItem.
 */
package com.galrafen.browserapp.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.browserapp.R;
import com.galrafen.browserapp.adapter.NativeDownloadAdapter;
import com.galrafen.browserapp.data.orm.SeeDownLoad;
import com.galrafen.browserapp.data.orm.SeeDownLoadDao;
import com.galrafen.browserapp.item.DownloadBean;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class DownloadPopup extends BasePopupWindow {
    private SeeDownLoadDao seeDownLoadDao;
    private ArrayList<DownloadBean> mDownloadTasks = new ArrayList<DownloadBean>();
    private RecyclerView mRecyclerView;
    private NativeDownloadAdapter downloadAdapter;
    private CustomToolBar customToolBar;
    private Context context;
    private static String TAG = "pwxmax";

    /**
     * Only this constructor sets context, gravity, views and data; the other two constructors set
     * none of these fields.
     */
    public DownloadPopup(Context context) {
        super(context);
        this.context = context;
        setPopupGravity(Gravity.BOTTOM);
        // initView must run after context is assigned, because both it and createDatasource read
        // that field.
        initView();
        initData();
    }

    public DownloadPopup(Context context, int width, int height) {
        super(context, width, height);
    }

    public DownloadPopup(Context context, boolean delayInit) {
        super(context, delayInit);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.activity_se_download);
    }

    private void initView() {
        // Fills mDownloadTasks from the database first, so initData has a complete list to hand to
        // the adapter.
        createDatasource();
        // 创建Adapter对象
        downloadAdapter = new NativeDownloadAdapter(context);
        mRecyclerView = findViewById(R.id.download_recyclerview);
        // 设置RecyclerView的布局、动画和Adapter
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(downloadAdapter);

        customToolBar = findViewById(R.id.toolbar);
        customToolBar.setStatusTwoLeftTitle("下载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left toolbar action closes the popup, while the second listener does
                // nothing.
                dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initData() {
        downloadAdapter.setData(mDownloadTasks);
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
    }

    public void createDatasource() {
        seeDownLoadDao = new SeeDownLoadDao(context);
        List<SeeDownLoad> list = seeDownLoadDao.queryList();
        for (int i = 0; i < list.size(); i++) {
            SeeDownLoad down = list.get(i);
            // Each stored row becomes a bean with quick progress, up to 5 retries and the
            // application context; an empty query leaves the list empty.
            DownloadBean downloadBean = new DownloadBean(down, 1);

            downloadBean.setQuickProgress(true);
            downloadBean.setRetry(5);
            downloadBean.setContext(context.getApplicationContext());
            mDownloadTasks.add(downloadBean);
        }
    }

    public void addDownLoadItem(DownloadBean downloadBean) {
        downloadAdapter.addData(downloadBean);
        // Redraws the whole list after the adapter appends the new bean.
        downloadAdapter.notifyDataSetChanged();
    }
}
