// A small stand-in for OkServer 2's OkUpload, written for this app: upload tasks by tag, run three
// at a time; a task leaves the map when it ends.
package com.lzy.okserver;

import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.task.XExecutor;
import com.lzy.okserver.upload.UploadTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OkUpload {
    private static final OkUpload INSTANCE = new OkUpload();
    private final XExecutor executor = new XExecutor(3);
    private final Map<String, UploadTask<?>> taskMap = new ConcurrentHashMap<>();

    public static OkUpload getInstance() {
        return INSTANCE;
    }

    /** The task under tag, made for request when there is none running. */
    @SuppressWarnings("unchecked")
    public static <T> UploadTask<T> request(String tag, Request<T, ? extends Request> request) {
        return (UploadTask<T>) INSTANCE.taskMap.computeIfAbsent(tag, t -> new UploadTask<>(t, request));
    }

    public Map<String, UploadTask<?>> getTaskMap() {
        return taskMap;
    }

    public XExecutor getExecutor() {
        return executor;
    }
}
