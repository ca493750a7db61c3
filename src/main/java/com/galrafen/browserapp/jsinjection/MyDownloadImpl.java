/*
 * Handles a WebView download request by first showing a confirmation popup. On confirmation it
 * builds a ResourceRequest, stores it in mDownloadTasks under its URL and makes sure storage
 * permission is held before going on. preDownload shows a force-download alert when the request
 * isn't yet forced and checkNetworkType returns more than 1; accepting marks the request forced
 * and runs performDownload. performDownload skips URLs the downloader already has, adds the
 * WebView cookies and enqueues the request, and the completion callback removes the URL from the
 * map.
 */
package com.galrafen.browserapp.jsinjection;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.just.agentweb.AbsAgentWebUIController;
import com.just.agentweb.Action;
import com.just.agentweb.ActionActivity;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.AgentWebPermissions;
import com.just.agentweb.AgentWebUtils;
import com.just.agentweb.LogUtils;
import com.just.agentweb.PermissionInterceptor;
import com.galrafen.browserapp.R;
import com.galrafen.browserapp.adapter.DownloadListenerAdapter;
import com.galrafen.browserapp.library.DownloadImpl;
import com.galrafen.browserapp.library.Extra;
import com.galrafen.browserapp.library.ResourceRequest;
import com.galrafen.browserapp.view.DownloadTipPopup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 封装请求操作
 */
public class MyDownloadImpl implements DownloadListener {

    /**
     * Application context, used for the popup and the network check, so it does not depend on the
     * activity staying alive.
     */
    protected Context mContext;
    private static final String TAG = MyDownloadImpl.class.getSimpleName();

    /**
     * Pending requests keyed by URL. Entries are written in onDownloadStartInternal, read by
     * isForceRequest, forceDownload and performDownload, and removed when a result arrives; a
     * second start for the same URL replaces the earlier entry.
     */
    protected ConcurrentHashMap<String, ResourceRequest> mDownloadTasks = new ConcurrentHashMap<>();
    /**
     * The weak reference does not keep the activity alive, and each step that needs it stops when
     * it is gone or finishing.
     */
    protected WeakReference<Activity> mActivityWeakReference = null;
    protected WeakReference<AbsAgentWebUIController> mAgentWebUIController;
    /**
     * When set, it may take over the storage permission step for a URL.
     */
    protected PermissionInterceptor mPermissionListener = null;
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Created lazily on the first download and reused after that.
     */
    private DownloadTipPopup downloadTipPopup;

    /**
     * 实例化下载对象
     *
     * @param mActivity           实例对象
     * @param webView             实例对象
     * @param mPermissionListener 实例对象
     */
    protected MyDownloadImpl(Activity mActivity, WebView webView,
                             PermissionInterceptor mPermissionListener) {
        this.mContext = mActivity.getApplicationContext();
        this.mActivityWeakReference = new WeakReference<>(mActivity);
        this.mPermissionListener = mPermissionListener;
        // The UI controller is looked up from the WebView once here and held weakly, so later
        // calls check it for null.
        this.mAgentWebUIController = new WeakReference<>(AgentWebUtils.getAgentWebUIControllerByWebView(webView));
    }


    /**
     * @param url                下载链接
     * @param userAgent          UserAgent
     * @param contentDisposition ContentDisposition
     * @param mimetype           资源的媒体类型
     * @param contentLength      文件长度
     */
    @Override
    public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

        // One popup is reused for every download. setData replaces the URL and both click handlers
        // each time; confirming runs the stored request and permission flow below.
        if (downloadTipPopup == null){
            downloadTipPopup = new DownloadTipPopup(mContext);
            downloadTipPopup.setOutSideDismiss(true);
        }
        downloadTipPopup.setData(url, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDownloadStartInternal(url, userAgent, contentDisposition, mimetype, contentLength);
                downloadTipPopup.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DissMissDownLoadRequest();
                downloadTipPopup.dismiss();
            }
        });
        downloadTipPopup.showPopupWindow();
    }

    protected void onDownloadStartInternal(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

        if (mActivityWeakReference.get() == null || mActivityWeakReference.get().isFinishing()) {
            return;
        }

        /******权限问题*********/

        if (mPermissionListener != null) {//接管权限处理逻辑
            // An interceptor that returns true ends the flow here, before any request is stored.
            if (mPermissionListener.intercept(url, AgentWebPermissions.STORAGE, "download")) {
                return;
            }
        }
        ResourceRequest mResourceRequest = createResourceRequest(url);
        // Stored before the permission check so that preDownload, the permission callback and the
        // force path can all find it by URL.
        mDownloadTasks.put(url, mResourceRequest);
        // Runtime permission checks apply only from Android M on; older versions go straight to
        // the network check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//直接检查
            List<String> mList = checkNeedPermission();
            if (mList.isEmpty()) {
                preDownload(url);
            } else {
                Action mAction = Action.createPermissionsAction(mList.toArray(new String[]{}));
                // The listener is set on ActionActivity before it starts, so the permission result
                // reaches the callback bound to this URL.
                ActionActivity.setPermissionListener(getPermissionListener(url));
                ActionActivity.start(mActivityWeakReference.get(), mAction);

            }
        } else {//直接下载
            preDownload(url);
        }

    }

    protected ResourceRequest createResourceRequest(String url) {
        return DownloadImpl.getInstance()
                .with(url)
                .setEnableIndicator(true)
                .autoOpenIgnoreMD5();
    }

    /**
     * Checks the permission again instead of reading grantResults. When still denied it reports
     * the missing permissions to the controller and logs, leaving the stored request in place.
     */
    protected ActionActivity.PermissionListener getPermissionListener(String url) {

        return new ActionActivity.PermissionListener() {
            @Override
            public void onRequestPermissionsResult(String[] permissions, int[] grantResults, Bundle extras) {
                if (checkNeedPermission().isEmpty()) {
                    preDownload(url);
                } else {
                    if (mAgentWebUIController.get() != null) {
                        mAgentWebUIController.get().onPermissionsDeny(checkNeedPermission().toArray(new String[]{}), "Storage", "Download");
                    }
                    LogUtils.e(TAG, "储存权限获取失败~");
                }
            }
        };
    }


    /**
     * All or nothing: the whole STORAGE group is added whenever hasPermission is false, so an
     * empty list means storage access is granted.
     */
    protected List<String> checkNeedPermission() {
        List<String> mList = new ArrayList<>();
        if (!AgentWebUtils.hasPermission(mActivityWeakReference.get(), AgentWebPermissions.STORAGE)) {
            mList.addAll(Arrays.asList(AgentWebPermissions.STORAGE));
        }
        return mList;
    }


    /**
     * 请求之前网络检测
     *
     * @param url 文件下载地址
     */
    protected void preDownload(final String url) {
        // A forced request skips the network check. Example: an unforced request with
        // checkNetworkType returning 2 shows the alert; a return of 1 starts the download at once.
        if (!isForceRequest(url) && AgentWebUtils.checkNetworkType(mContext) > 1) {
            showDialog(url);
            return;
        }
        performDownload(url);

    }

    protected void DissMissDownLoadRequest() {

    }

    /**
     * 判断是否已经强制下载
     * @param url 判断是否已经强制下载
     * @return
     */
    protected boolean isForceRequest(String url) {
        // Returns false when the URL has no stored request.
        ResourceRequest mResourceRequest = mDownloadTasks.get(url);
        if (mResourceRequest != null) {
            return mResourceRequest.getDownloadTask().isForceDownload();
        } else {
            return false;
        }
    }


    /**
     * 强制下载
     *
     * @param url 判断是否已经强制下载
     */
    protected void forceDownload(String url) {
        // The request must still be in the map; this runs only from the alert callback, after
        // onDownloadStartInternal has stored it.
        mDownloadTasks.get(url).setForceDownload(true);
        performDownload(url);
    }


    /**
     * 显示对话框
     *
     * @param url 下载地址
     */
    protected void showDialog(final String url) {
        Activity mActivity = mActivityWeakReference.get();
        // With no live activity or controller no alert is shown, so the download does not start.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        AbsAgentWebUIController mAgentWebUIController = this.mAgentWebUIController.get();
        if (mAgentWebUIController != null)
            mAgentWebUIController.onForceDownloadAlert(url, createCallback(url));
    }

    protected Handler.Callback createCallback(final String url) {

        // The message content is ignored: any message forces the download, and returning true
        // marks it handled.
        return new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                forceDownload(url);
                return true;
            }
        };
    }


    /**
     * 执行下载
     *
     * @param url 下载地址
     */
    protected void performDownload(final String url) {
        try {

            LogUtils.e(TAG, "performDownload:" + url + " exist:" + DownloadImpl.getInstance().exist(url));

            // When the downloader already has this URL, the user is told through the controller
            // and the map entry is left as it is.
            if (DownloadImpl.getInstance().exist(url)) {
                if (mAgentWebUIController.get() != null) {
                    mAgentWebUIController.get().onShowMessage(mActivityWeakReference.get().getString(R.string.agentweb_download_task_has_been_exist), "preDownload");
                }
                return;
            }
            final ResourceRequest mResourceRequest = mDownloadTasks.get(url);
            // Attaches the cookies AgentWebConfig holds for this URL, so the request carries the
            // WebView's session for that site.
            mResourceRequest.addHeader("Cookie", AgentWebConfig.getCookiesByUrl(url));
            this.taskEnqueue(mResourceRequest);
        } catch (Throwable ignore) {
            if (LogUtils.isDebug()) {
                ignore.printStackTrace();
            }
        }

    }

    /**
     * @param mResourceRequest 添加异步任务
     */
    protected void taskEnqueue(final ResourceRequest mResourceRequest) {
        mResourceRequest.enqueue(new DownloadListenerAdapter() {

            @Override
            public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                // Removes the entry for the reported URL on success or failure (throwable set)
                // before the adapter's default handling.
                mDownloadTasks.remove(url);
                return super.onResult(throwable, path, url, extra);
            }
        });
    }



    /**
     * Initialises DownloadImpl with the Application before the instance is built. A failure is
     * only logged, and an instance is still returned.
     */
    public static MyDownloadImpl create(Activity mActivity, WebView webView, PermissionInterceptor mPermissionInterceptor) {
        try {
            DownloadImpl.getInstance().with(mActivity.getApplication());
        } catch (Throwable e) {
            LogUtils.e(TAG, "implementation 'com.download.library:Downloader:x.x.x'");
            if (LogUtils.isDebug()) {
                e.printStackTrace();
            }
        }
        return new MyDownloadImpl(mActivity, webView, mPermissionInterceptor);
    }

}
