// A small stand-in for OkServer 2's DownloadTask, written for this app: streams one URL into a
// file on OkDownload's pool, resuming with a Range request after a pause, keeping its Progress in
// db.DownloadManager and telling its listeners on the main thread.
package com.lzy.okserver.download;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;

public class DownloadTask implements Runnable {
    private static final long REFRESH_MS = 300;
    public Progress progress;
    private final Request<File, ? extends Request> request;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private volatile Call call;
    private volatile boolean stopped, removed;

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        this.request = request;
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = OkDownload.getInstance().getFolder();
        HttpUrl url = HttpUrl.parse(request.getUrl());
        List<String> segments = url == null ? new ArrayList<>() : url.pathSegments();
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        // This stub takes the name from the URL's last path segment only, whereas OkServer leaves
        // the name unset and fills it from the reply.
        progress.fileName = !last.isEmpty() ? last : url != null ? url.host() : "download";
    }

    /** A task for a stored record. */
    public DownloadTask(Progress progress) {
        this.progress = progress;
        this.request = OkGo.<File>get(progress.url);
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask save() {
        if (!removed) DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        synchronized (listeners) {
            listeners.put(listener.tag, listener);
        }
        return this;
    }

    public void unRegister(String tag) {
        synchronized (listeners) {
            listeners.remove(tag);
        }
    }

    /** Queues the task; a finished task whose file is still there only reports onFinish again. */
    public synchronized DownloadTask start() {
        // OkServer throws IllegalStateException when start() comes before the task and its record
        // were saved, but this stub needs no save first.
        int s = progress.status;
        if (s == Progress.WAITING || s == Progress.LOADING || removed) return this;
        if (s == Progress.FINISH && progress.filePath != null && new File(progress.filePath).exists()) {
            post(l -> l.onFinish(new File(progress.filePath), progress));
            return this;
        }
        // In this stub a finished task whose file is gone downloads again, whereas OkServer
        // reports onError for a missing file and asks for restart().
        if (s == Progress.FINISH) progress.currentSize = 0;
        stopped = false;
        progress.status = Progress.WAITING;
        save();
        post(l -> l.onProgress(progress));
        OkDownload.getInstance().getExecutor().execute(this);
        return this;
    }

    public synchronized void pause() {
        int s = progress.status;
        if (s != Progress.WAITING && s != Progress.LOADING) return;
        stopped = true;
        Call c = call;
        if (c != null) c.cancel();
        if (OkDownload.getInstance().getExecutor().remove(this)) end(Progress.PAUSE);
    }

    /** Stops the task and drops it with its record; the file stays. */
    public void remove() {
        // OkServer also has remove(true), which deletes the file as well, but this stub has no
        // such overload.
        pause();
        removed = true;
        OkDownload.getInstance().getTaskMap().remove(progress.tag);
        DownloadManager.getInstance().delete(progress.tag);
        List<DownloadListener> ls = listeners();
        OkGo.getInstance().getDelivery().post(() -> {
            for (DownloadListener l : ls) l.onRemove(progress);
        });
        synchronized (listeners) {
            listeners.clear();
        }
    }

    @Override
    public void run() {
        if (stopped) {
            end(Progress.PAUSE);
            return;
        }
        progress.status = Progress.LOADING;
        post(l -> l.onStart(progress));
        File folder = new File(progress.folder);
        File file = new File(folder, progress.fileName);
        long done = progress.currentSize > 0 && file.length() == progress.currentSize ? progress.currentSize : 0;
        okhttp3.Request.Builder rb = request.generateRequest().newBuilder();
        if (done > 0) rb.header("Range", "bytes=" + done + "-");
        Response response = null;
        try {
            folder.mkdirs();
            call = OkGo.getInstance().getOkHttpClient().newCall(rb.build());
            if (stopped) call.cancel();
            response = call.execute();
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.message());
            if (response.code() != 206) done = 0;
            long length = response.body().contentLength();
            progress.filePath = file.getAbsolutePath();
            progress.totalSize = length < 0 ? -1 : done + length;
            progress.currentSize = done;
            long last = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buf = new byte[8192];
                int n;
                while (!stopped && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    progress.currentSize += n;
                    progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0;
                    long now = System.currentTimeMillis();
                    if (now - last >= REFRESH_MS) {
                        last = now;
                        save();
                        post(l -> l.onProgress(progress));
                    }
                }
            }
            if (stopped) {
                end(Progress.PAUSE);
                return;
            }
            progress.totalSize = progress.currentSize;
            progress.fraction = 1;
            progress.status = Progress.FINISH;
            save();
            post(l -> l.onProgress(progress));
            post(l -> l.onFinish(file, progress));
        } catch (Exception e) {
            if (stopped) {
                end(Progress.PAUSE);
            } else {
                end(Progress.ERROR);
            }
        } finally {
            if (response != null) response.close();
            call = null;
        }
    }

    private void end(int status) {
        progress.status = status;
        save();
        if (status == Progress.ERROR) post(l -> l.onError(progress));
        else post(l -> l.onProgress(progress));
    }

    private interface Event {
        void on(DownloadListener l);
    }

    private void post(Event event) {
        OkGo.getInstance().getDelivery().post(() -> {
            for (DownloadListener l : listeners()) event.on(l);
        });
    }

    private List<DownloadListener> listeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners.values());
        }
    }
}
