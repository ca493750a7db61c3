/*
 * Binds download rows in a list: each row shows a file name, an icon, a progress bar and a status
 * button for one DownloadBean, whose status comes from its stored SeeDownLoad type. convert sets
 * the first icon from that status. It also makes a status-button tap pause, enqueue or open the
 * file through DownloadImpl. It then attaches a listener that updates the same row's views and the
 * bean's status as the download reports progress and its result. addData enqueues new beans and
 * inserts them at the top, and a handler posts a delayed full refresh.
 */
package com.galrafen.browserapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrafen.browserapp.R;
import com.galrafen.browserapp.data.orm.SeeDownLoad;
import com.galrafen.browserapp.data.orm.SeeDownLoadDao;
import com.galrafen.browserapp.item.DownloadBean;
import com.galrafen.browserapp.library.DownloadException;
import com.galrafen.browserapp.library.DownloadImpl;
import com.galrafen.browserapp.library.DownloadTask;
import com.galrafen.browserapp.library.DownloadingListener;
import com.galrafen.browserapp.library.Extra;
import com.galrafen.browserapp.utils.StringUtils;
import com.galrafen.browserapp.utils.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import xyz.zpayh.adapter.BaseAdapter;
import xyz.zpayh.adapter.BaseViewHolder;

public class NativeDownloadAdapter extends BaseAdapter<DownloadBean> {

    private static String TAG ="pwxmax";
    private Context context;
    private SeeDownLoadDao seeDownLoadDao;

    public NativeDownloadAdapter(Context context) {
        this.context = context;
        seeDownLoadDao = new SeeDownLoadDao(context);
    }

    /**
     * Left empty; all row binding happens in convert.
     */
    @Override
    public void bind(BaseViewHolder holder, int position) {

    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.recyclerview_item_download;
    }

    @Override
    public void convert(BaseViewHolder holder, final DownloadBean downloadBean, final int index) {
        // The name prefers the saved path and falls back to the URL; when both are empty the view
        // keeps whatever text the recycled row already had.
        final  SeeDownLoad seeDownLoad = downloadBean.getSeeDownLoad();
        ImageView iconView = (ImageView) holder.find(R.id.icon_iv);
        TextView nameView = (TextView) holder.find(R.id.tv_name);
        String url = seeDownLoad.getUrl();
        String path = seeDownLoad.getPath();
        if (!TextUtils.isEmpty(path)) {
            nameView.setText(StringUtils.getFileName(path));
        } else if (!TextUtils.isEmpty(url)) {
            nameView.setText(StringUtils.getUrlName(url));
        }
        final ImageView mStatusButton = (ImageView) holder.find(R.id.start_button);
        final ProgressBar mProgressBar = (ProgressBar) holder.find(R.id.progressBar);
        // A maximum of 100 matches the whole-number percentage computed in onProgress.
        mProgressBar.setMax(100);
        final   TextView mCurrentProgress = (TextView) holder.find(R.id.current_progress);

        // When the image URL fails to load, the app logo is shown instead.
        Glide.with(context).load(downloadBean.imageUrl).error(R.mipmap.icon_logo).centerCrop().into(iconView);
        mStatusButton.setEnabled(true);
        mStatusButton.setTag(downloadBean);
        // Default text, replaced by byte sizes once onProgress runs for this row.
        mCurrentProgress.setText("正在下载");
        // A recycled row may come from a completed item, which hid both controls.
        mStatusButton.setVisibility(View.VISIBLE);
        mCurrentProgress.setVisibility(View.VISIBLE);
        // Copying the URL and the persisted type onto the bean on each bind makes the tap handler
        // start from the stored status; onProgress and onResult overwrite the bean's status later.
        downloadBean.setUrl(seeDownLoad.getUrl());
        downloadBean.setStatus(seeDownLoad.getType());
        Log.e(TAG, "status:"+downloadBean.getStatus()+" position:"+index+"");
        // 1000 and 1002 show the paused icon, 1003 the download icon and 1006 the error icon; 1004
        // and any unlisted code hide both the button and the progress text.
        switch (downloadBean.getStatus()) {
            case 1002:
            case 1000:
                mStatusButton.setImageResource(R.mipmap.icon_item_paused);
                break;
            case 1003:
                mStatusButton.setImageResource(R.mipmap.icon_item_download);
                break;
            // error
            case 1006:
                mStatusButton.setImageResource(R.mipmap.icon_item_error);
                break;

            // completed
            case 1004:
                mStatusButton.setVisibility(View.GONE);
                mCurrentProgress.setVisibility(View.GONE);
                break;
            default:
                mCurrentProgress.setVisibility(View.GONE);
                mStatusButton.setVisibility(View.GONE);
                break;
        }
        mStatusButton.setOnClickListener(new View.OnClickListener() {
            // lastTime starts when the row is bound, so a tap within 500 ms of binding is ignored
            // as well.
            long lastTime = SystemClock.elapsedRealtime();

            @Override
            public void onClick(View v) {
                // ignore repeated taps within 500 ms
                if (SystemClock.elapsedRealtime() - lastTime <= 500) {
                    return;
                }
                lastTime = SystemClock.elapsedRealtime();
                switch (downloadBean.getStatus()) {
                    // For 1002 a tap asks DownloadImpl to pause by URL; a null task means nothing
                    // was paused, so the bean is enqueued again and shows the paused icon,
                    // otherwise the download icon is shown.
                    case 1002:
                        DownloadTask task = DownloadImpl.getInstance().pause(downloadBean.getUrl());
                        if (task == null) {
                            DownloadImpl.getInstance().enqueue(downloadBean);
                            mStatusButton.setImageResource(R.mipmap.icon_item_paused);
                        } else {
                            mStatusButton.setImageResource(R.mipmap.icon_item_download);
                        }

                        break;
                    case 1003:
                    case 1000:
                    case 1006:
                        // The context is stored on the bean before enqueueing, and the paused icon
                        // is set first; if enqueue returns false, notifyItemChanged rebinds the
                        // row so convert restores the icon from the stored type.
                        downloadBean.setContext(context);
                        mStatusButton.setImageResource(R.mipmap.icon_item_paused);
                        if (!DownloadImpl.getInstance().enqueue(downloadBean)) {
                            notifyItemChanged(index);
                        }
                        break;

                    // Completed or unknown status opens the file at the stored path through the
                    // intent from Runtime; NEW_TASK is added when the bean's context is not an
                    // Activity, as Android requires for that case, and the button hides only when
                    // an intent was returned.
                    case 1004:
                    default:
                        Intent intent = com.galrafen.browserapp.library.Runtime.getInstance().
                                getCommonFileIntentCompat(downloadBean.getContext(), new File(seeDownLoad.getPath()));
                        if (intent != null) {
                            if (!(downloadBean.getContext() instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            downloadBean.getContext().startActivity(intent);

                            mStatusButton.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });
        // Each bind attaches a new listener that captures this row's views and bean, so progress
        // is drawn into the row that was bound last for this bean.
        downloadBean.setDownloadListenerAdapter(new DownloadListenerAdapter() {
            @Override
            public
            @DownloadingListener.MainThread
            void onStart(String downloadUrl, String fileName, String filePath, String mimeType, long contentLength, Extra extra) {
                DownloadImpl.getInstance().isRunning(downloadUrl);
            }

            @Override
            public
            @DownloadingListener.MainThread
            void onProgress(String downloadUrl, long downloadedBytes, long totalBytes, long speed, Extra extra) {
                // The percentage is the downloaded fraction times 100, truncated: 512 of 1024
                // bytes gives 50. The bean's status is refreshed from the reporting DownloadTask
                // so the tap switch sees the live state, and an unknown total of zero or less
                // shows only the downloaded size.
                int progress = (int) (downloadedBytes / Float.valueOf(totalBytes) * 100);
                downloadBean.setStatus(((DownloadTask) extra).getStatus());
                mProgressBar.setProgress(progress);
                if (totalBytes <= 0) {
                    mCurrentProgress.setText(byte2FitMemorySize(downloadedBytes));
                } else {
                    mCurrentProgress.setText(byte2FitMemorySize(downloadedBytes) + "/" + byte2FitMemorySize(totalBytes));
                }
            }

            @Override
            public
            @DownloadingListener.MainThread
            boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {


                // Success hides the controls and sets dlType to 1, which makes addData skip this
                // bean later.
                if (throwable == null) {
                    mStatusButton.setVisibility(View.GONE);
                    mCurrentProgress.setVisibility(View.GONE);
                    downloadBean.setDlType(1);
                    ToastUtil.showToast("下载完成");
                } else if (throwable instanceof DownloadException) {
                    DownloadException exception = (DownloadException) throwable;
                    // Any DownloadException marks the bean 1006, so the next tap enqueues it
                    // again; code 1028 keeps the current icon and other codes show the error icon.
                    // Other throwables change nothing here.
                    downloadBean.setStatus(1006);
                    switch (exception.getCode()) {
                        case 1028:
                            break;
                        default:
                            mStatusButton.setImageResource(R.mipmap.icon_item_error);
                            break;
                    }
                }
                return super.onResult(throwable, path, url, extra);
            }
        });
        holder.find(R.id.rl_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the whole row opens the file only when the status is 1004 and is
                // ignored otherwise.
                if (downloadBean.getStatus() != 1004) {
                    return;
                }
                Intent intent = com.galrafen.browserapp.library.Runtime.getInstance().
                        getCommonFileIntentCompat(downloadBean.getContext(), new File(seeDownLoad.getPath()));
                if (intent != null) {
                    if (!(downloadBean.getContext() instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    downloadBean.getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void addData(DownloadBean downloadBean) {
        // Only beans with dlType 0 are enqueued and inserted at the top; any other bean is not
        // added at all.
        if(downloadBean.getDlType() == 0) {
            DownloadImpl.getInstance().enqueue(downloadBean);
            setToTop(downloadBean);
        }
    }

    private static final int REFRESH_CONVERSATION_LIST = 12291;

    /**
     * Holds the adapter weakly so a pending refresh message does not keep it alive; a message that
     * arrives after the adapter is collected is dropped.
     */
    private static class UIHandler extends Handler {

        private final WeakReference<NativeDownloadAdapter> mAdapter;

        public UIHandler(NativeDownloadAdapter adapter) {
            mAdapter = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NativeDownloadAdapter adapter = mAdapter.get();
            if (adapter == null) {
                return;
            }
            if (msg.what == REFRESH_CONVERSATION_LIST) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The no-argument Handler uses the Looper of the thread that constructs the adapter, so
     * construction has to happen on a thread with a Looper, normally the main thread.
     */
    private UIHandler mUIHandler = new UIHandler(this);

    /**
     * Inserts straight into the backing list at position 0 with no per-item notification; the
     * whole list refreshes 200 ms later, and each call posts its own refresh.
     */
    public void setToTop(DownloadBean f) {
        List<DownloadBean> list = getData();
        list.add(0, f);
        mUIHandler.sendEmptyMessageDelayed(REFRESH_CONVERSATION_LIST, 200);
    }

    /**
     * Picks the largest unit whose 1024 step the value reaches and formats one decimal in the
     * default locale, e.g. 1536 gives 1.5KB and 1048576 gives 1.0MB; negative input gives an empty
     * string.
     */
    private static String byte2FitMemorySize(final long byteNum) {
        if (byteNum < 0) {
            return "";
        } else if (byteNum < 1024) {
            return String.format(Locale.getDefault(), "%.1fB", (double) byteNum);
        } else if (byteNum < 1048576) {
            return String.format(Locale.getDefault(), "%.1fKB", (double) byteNum / 1024);
        } else if (byteNum < 1073741824) {
            return String.format(Locale.getDefault(), "%.1fMB", (double) byteNum / 1048576);
        } else {
            return String.format(Locale.getDefault(), "%.1fGB", (double) byteNum / 1073741824);
        }
    }

}
