package com.galrafen.browserapp.item;

/**
 * The reply of xpan create: the new file's fs_id and name.
 */
public class ItemCreateInfo {

    /**
     * Gson fills these by key, so the names must match the reply's keys.
     */
    private int errno;
    private long fs_id;
    private String server_filename;

    public int getErrno() {
        return errno;
    }

    public long getFs_id() {
        return fs_id;
    }

    public String getServer_filename() {
        return server_filename;
    }
}
