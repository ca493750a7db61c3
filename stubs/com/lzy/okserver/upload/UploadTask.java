// A small stand-in for OkServer 2's UploadTask, written for this app: sends one request (a
// multipart POST of the file) on OkUpload's pool and hands the converted reply to its listeners
// on the main thread.
package com.lzy.okserver.upload;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkUpload;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;

public class UploadTask<T> implements Runnable {
    public Progress progress;
    private final Request<T, ? extends Request> request;
    private final List<UploadListener<T>> listeners = new CopyOnWriteArrayList<>();

    public UploadTask(String tag, Request<T, ? extends Request> request) {
        this.request = request;
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
    }

    public UploadTask<T> register(UploadListener<T> listener) {
        listeners.add(listener);
        return this;
    }

    /** Uploads are not resumed after a restart, so there is no record to keep. */
    public UploadTask<T> save() {
        // This stub stores nothing, unlike OkServer, whose save() writes the task's Progress to
        // its upload database.
        return this;
    }

    public UploadTask<T> start() {
        if (progress.status != Progress.WAITING && progress.status != Progress.LOADING) {
            progress.status = Progress.WAITING;
            OkUpload.getInstance().getExecutor().execute(this);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        Handler main = OkGo.getInstance().getDelivery();
        progress.status = Progress.LOADING;
        main.post(() -> {
            for (UploadListener<T> l : listeners) l.onStart(progress);
        });
        Converter<T> converter = request.getConverter() != null ? request.getConverter() : (Converter<T>) new StringConvert();
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request.generateRequest()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.message());
            long size = response.request().body() == null ? 0 : response.request().body().contentLength();
            T body = converter.convertResponse(response);
            progress.totalSize = progress.currentSize = size;
            progress.fraction = 1;
            progress.status = Progress.FINISH;
            // This stub sends one onProgress, only after the reply arrives and with fraction 1,
            // while OkServer's task reports progress repeatedly as the request body is written.
            main.post(() -> {
                for (UploadListener<T> l : listeners) l.onProgress(progress);
                for (UploadListener<T> l : listeners) l.onFinish(body, progress);
            });
        } catch (Throwable e) {
            progress.status = Progress.ERROR;
            main.post(() -> {
                for (UploadListener<T> l : listeners) l.onError(progress);
            });
        }
        OkUpload.getInstance().getTaskMap().remove(progress.tag);
    }
}
