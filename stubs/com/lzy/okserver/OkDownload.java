// A small stand-in for OkServer 2's OkDownload, written for this app: the download tasks by tag,
// run three at a time, with their records in com.lzy.okgo.db.DownloadManager.
package com.lzy.okserver;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.task.XExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();
    private final XExecutor executor = new XExecutor(3);
    private final Map<String, DownloadTask> taskMap = Collections.synchronizedMap(new LinkedHashMap<>());

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** The task under tag, made for request when there is none yet. */
    public static DownloadTask request(String tag, Request<File, ? extends Request> request) {
        return INSTANCE.taskMap.computeIfAbsent(tag, t -> new DownloadTask(t, request));
    }

    /** Tasks for stored records not yet in the map; one that was running when the app ended is paused. */
    public static List<DownloadTask> restore(List<Progress> progressList) {
        List<DownloadTask> tasks = new ArrayList<>();
        synchronized (INSTANCE.taskMap) {
            for (Progress p : progressList) {
                DownloadTask task = INSTANCE.taskMap.get(p.tag);
                if (task == null) {
                    if (p.status == Progress.WAITING || p.status == Progress.LOADING) p.status = Progress.PAUSE;
                    task = new DownloadTask(p);
                    INSTANCE.taskMap.put(p.tag, task);
                }
                tasks.add(task);
            }
        }
        return tasks;
    }

    public Map<String, DownloadTask> getTaskMap() {
        return taskMap;
    }

    public DownloadTask getTask(String tag) {
        return taskMap.get(tag);
    }

    public XExecutor getExecutor() {
        return executor;
    }

    /** "download" under the app's external files dir (or its files dir). */
    public String getFolder() {
        // Uses the app's own files dir, where OkDownload defaults to a download folder at the root
        // of external storage.
        Context context = OkGo.getInstance().getContext();
        File base = context.getExternalFilesDir(null);
        return new File(base != null ? base : context.getFilesDir(), "download").getAbsolutePath();
    }

    private List<DownloadTask> tasks() {
        synchronized (taskMap) {
            return new ArrayList<>(taskMap.values());
        }
    }

    public void pauseAll() {
        for (DownloadTask task : tasks()) task.pause();
    }

    /** Starts every task that has not finished. */
    public void startAll() {
        for (DownloadTask task : tasks()) if (task.progress.status != Progress.FINISH) task.start();
    }

    /** Removes every task and every download record; the files stay. */
    public void removeAll() {
        for (DownloadTask task : tasks()) task.remove();
        DownloadManager.getInstance().clear();
    }

    public void addOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        executor.addOnAllTaskEndListener(listener);
    }

    public void removeOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        executor.removeOnAllTaskEndListener(listener);
    }
}
