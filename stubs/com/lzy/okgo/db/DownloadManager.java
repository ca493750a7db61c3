// A small stand-in for OkGo 3's DownloadManager, written for this app: the download records, kept
// as JSON in SharedPreferences so they survive a restart.
package com.lzy.okgo.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final Gson gson = new Gson();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return OkGo.getInstance().getContext().getSharedPreferences("okgo_download", Context.MODE_PRIVATE);
    }

    public synchronized void replace(Progress progress) {
        sp().edit().putString(progress.tag, gson.toJson(progress)).apply();
    }

    public synchronized void delete(String tag) {
        sp().edit().remove(tag).apply();
    }

    public synchronized void clear() {
        sp().edit().clear().apply();
    }

    /** Every record, oldest first. */
    public synchronized List<Progress> getAll() {
        List<Progress> list = new ArrayList<>();
        for (Object json : sp().getAll().values()) list.add(gson.fromJson((String) json, Progress.class));
        Collections.sort(list, (a, b) -> Long.compare(a.date, b.date));
        return list;
    }
}
