/*
 * Download task that also carries a SeeDownLoad record, a type code, a title and an image URL on
 * top of DownloadTask. Each overridden setter calls the parent version and casts the result back
 * to DownloadBean. Chained setup calls therefore keep this type, so its own fields and methods
 * stay reachable without a cast at the call site.
 */
package com.galrafen.browserapp.item;

import android.content.Context;

import com.galrafen.browserapp.adapter.DownloadListenerAdapter;
import com.galrafen.browserapp.data.orm.SeeDownLoad;
import com.galrafen.browserapp.library.DownloadTask;

public class DownloadBean extends DownloadTask {
    private SeeDownLoad seeDownLoad;
    public int dlType;
    public String title;
    public String imageUrl;
    private String path;

    /**
     * Only the record and the type are set here; title and imageUrl stay null until a caller
     * assigns them.
     */
    public DownloadBean(SeeDownLoad seeDownLoad, int dlType) {
        this.seeDownLoad = seeDownLoad;
        this.dlType = dlType;
    }

    public SeeDownLoad getSeeDownLoad() {
        return seeDownLoad;
    }

    public void setSeeDownLoad(SeeDownLoad seeDownLoad) {
        this.seeDownLoad = seeDownLoad;
    }

    public int getDlType() {
        return dlType;
    }

    public void setDlType(int dlType) {
        this.dlType = dlType;
    }

    @Override
    public DownloadBean setDownloadListenerAdapter(DownloadListenerAdapter downloadListenerAdapter) {
        // The cast succeeds when the parent returns this same object, which a chain such as
        // setUrl(u).setRetry(3) relies on to remain a DownloadBean.
        return (DownloadBean) super.setDownloadListenerAdapter(downloadListenerAdapter);
    }

    @Override
    public DownloadBean setUrl(String url) {
        return (DownloadBean) super.setUrl(url);
    }

    @Override
    public DownloadBean setContext(Context context) {
        return (DownloadBean) super.setContext(context);
    }

    @Override
    public DownloadBean setEnableIndicator(boolean enableIndicator) {
        return (DownloadBean) super.setEnableIndicator(enableIndicator);
    }

    @Override
    public DownloadBean setRetry(int retry) {
        return (DownloadBean) super.setRetry(retry);
    }

    @Override
    public DownloadBean setQuickProgress(boolean enable) {
        return (DownloadBean) super.setQuickProgress(enable);
    }

    @Override
    public DownloadBean autoOpenIgnoreMD5() {
        return (DownloadBean) super.autoOpenIgnoreMD5();
    }
}
