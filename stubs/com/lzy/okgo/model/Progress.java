// A small stand-in for OkGo 3's Progress, written for this app: the state of one download or
// upload, kept by db.DownloadManager for downloads.
package com.lzy.okgo.model;

public class Progress {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    public float fraction;
    /** -1 while the size is unknown. */
    public long totalSize = -1;
    public long currentSize;
    public int status = NONE;
    /** When the task was made, which orders the stored records. */
    public long date = System.currentTimeMillis();
}
