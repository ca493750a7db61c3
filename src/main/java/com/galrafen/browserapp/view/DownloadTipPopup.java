/*
 * Bottom sheet asking whether to download a URL. It keeps the URL and the two button listeners
 * from the constructor and binds them to its views once the popup's onCreate runs.
 */
package com.galrafen.browserapp.view;

import android.content.Context;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.galrafen.browserapp.R;
import com.galrafen.browserapp.utils.StringUtils;

public class DownloadTipPopup extends BottomPopupView {
    private Context context;
    private String name, url;
    private TextView tv_url, tv_name, tv_no, tv_ok;
    private OnClickListener ok, no;

    public DownloadTipPopup(Context context, String url, String name, OnClickListener ok, OnClickListener no) {
        super(context);
        this.context = context;
        this.name = name;
        this.url = url;
        this.ok = ok;
        this.no = no;
    }

    protected void onCreate() {
        super.onCreate();
        initView();
        setData(url, name, ok, no);
    }

    private void initView() {
        tv_url = findViewById(R.id.tv_url);
        tv_name = findViewById(R.id.tv_name);
        tv_no = findViewById(R.id.tv_no);
        tv_ok = findViewById(R.id.tv_ok);

    }

    /**
     * Must run after initView, because the views are null before onCreate. The name line is
     * derived from url through StringUtils.getUrlName.
     */
    public void setData(String url, String name, OnClickListener ok, OnClickListener no) {
        tv_url.setText(url);
        tv_name.setText(StringUtils.getUrlName(url));
        tv_ok.setOnClickListener(ok);
        tv_no.setOnClickListener(no);
    }

    @Override
    public int getImplLayoutId() {
        // Layout that the popup base class inflates as this popup's content.
        return R.layout.item_download_tip_popup;
    }
}
