package com.galrafen.browserapp.item;

/**
 * The reply of xpan precreate (and of filemanager, read for errno alone).
 */
public class ItemPreuploadedInfo {

    private int errno;
    private String path;
    /**
     * Create must send this back; it stays null in a filemanager reply.
     */
    private String uploadid;

    public int getErrno() {
        return errno;
    }

    public String getPath() {
        return path;
    }

    public String getUploadid() {
        return uploadid;
    }
}
