/*
 * Shows every OkDownload task as a row with its name, a percent bar, size or state text, and a
 * button that pauses or resumes it. updateData first takes this list's listeners off the old
 * tasks, then fills the list from OkDownload's task map. As each row is bound, convert registers
 * one listener per task under listenerTag. Every callback redraws that task's row through refresh,
 * or drops the row when the task is removed. unRegister takes the listeners off again when the
 * list is done with them.
 */
package com.galrafen.browserapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galrafen.browserapp.R;
import com.galrafen.browserapp.utils.StringUtils;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;

import xyz.zpayh.adapter.BaseAdapter;
import xyz.zpayh.adapter.BaseViewHolder;

/**
 * OkDownload 的下载任务列表：名称、进度，点按钮暂停或继续
 */
public class DownloadAdapter extends BaseAdapter<DownloadTask> {
    /**
     * Used only to turn byte counts into readable sizes.
     */
    private Context context;
    // 本列表在各任务上的监听标记，unRegister 按它移除
    private final String listenerTag = "DownloadAdapter@" + System.identityHashCode(this);

    public DownloadAdapter(Context context) {
        this.context = context;
    }

    /**
     * Reloads the list with all of OkDownload's tasks; its caller passes type 0, all of them.
     */
    public void updateData(int type) {
        // Runs first, while getData still holds the old tasks, so their listeners come off before
        // the list is replaced.
        unRegister();
        // Copies the map's values into a new list, so later changes to the map show only after the
        // next call.
        setData(new ArrayList<>(OkDownload.getInstance().getTaskMap().values()));
    }

    /**
     * Takes this list's listeners off its tasks.
     */
    public void unRegister() {
        for (DownloadTask task : getData()) {
            task.unRegister(listenerTag);
        }
    }

    /**
     * Left empty; each row's views are set in convert.
     */
    @Override
    public void bind(BaseViewHolder holder, int position) {

    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.recyclerview_item_download;
    }

    @Override
    public void convert(BaseViewHolder holder, final DownloadTask task, int index) {
        Progress progress = task.progress;
        // Falls back to the name taken from the URL when the task has no file name.
        holder.setText(R.id.tv_name, !TextUtils.isEmpty(progress.fileName) ? progress.fileName : StringUtils.getUrlName(progress.url));
        ProgressBar progressBar = holder.find(R.id.progressBar);
        progressBar.setMax(100);
        // fraction runs from 0 to 1; 0.375 becomes 37.5, and the int cast cuts it to 37.
        progressBar.setProgress((int) (progress.fraction * 100));
        ImageView statusButton = holder.find(R.id.start_button);
        // Made visible again because a reused row may have hidden the button for a finished task.
        statusButton.setVisibility(View.VISIBLE);
        // With a known total (above 0) the text is the current size, a slash, then the total; with
        // a total of 0 or less it is the current size alone.
        String size = Formatter.formatFileSize(context, progress.currentSize)
                + (progress.totalSize > 0 ? "/" + Formatter.formatFileSize(context, progress.totalSize) : "");
        switch (progress.status) {
            case Progress.WAITING:
                holder.setText(R.id.current_progress, "等待中");
                statusButton.setImageResource(R.mipmap.icon_item_paused);
                break;
            case Progress.LOADING:
                holder.setText(R.id.current_progress, size);
                statusButton.setImageResource(R.mipmap.icon_item_paused);
                break;
            case Progress.ERROR:
                holder.setText(R.id.current_progress, "下载出错");
                statusButton.setImageResource(R.mipmap.icon_item_error);
                break;
            case Progress.FINISH:
                holder.setText(R.id.current_progress, "下载完成");
                statusButton.setVisibility(View.GONE);
                break;
            // Any other status, such as paused or not yet started, puts the paused label before
            // the size and shows the start icon.
            default:
                holder.setText(R.id.current_progress, "已暂停 " + size);
                statusButton.setImageResource(R.mipmap.icon_item_download);
                break;
        }
        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 下载中或等待中的暂停，其余的继续
                int status = task.progress.status;
                if (status == Progress.LOADING || status == Progress.WAITING) {
                    task.pause();
                } else {
                    task.start();
                }
                // Redraws at once, so the icon and text follow the new state without waiting for a
                // callback.
                refresh(task);
            }
        });
        // One listener per task and list: registering under the same tag replaces the earlier one.
        task.register(new DownloadListener(listenerTag) {
            @Override
            public void onStart(Progress progress) {
                refresh(task);
            }

            @Override
            public void onProgress(Progress progress) {
                refresh(task);
            }

            @Override
            public void onError(Progress progress) {
                refresh(task);
            }

            @Override
            public void onFinish(File file, Progress progress) {
                refresh(task);
            }

            @Override
            public void onRemove(Progress progress) {
                // Drops the row when the task is removed from OkDownload.
                removeData(task);
            }
        });
    }

    /**
     * Finds the task by its place in the current list; a task no longer listed, for example after
     * updateData replaced the list, is ignored instead of redrawing some other row.
     */
    private void refresh(DownloadTask task) {
        int position = getData().indexOf(task);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }
}
