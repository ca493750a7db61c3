package com.galrafen.browserapp.item;

/**
 * A netdisk file as xpan list, listall (server_filename) and filemetas (filename) return it.
 */
public class ItemFileInfo {

    private long fs_id;
    /**
     * Only the name that the returning call uses is set; the other stays null, so read the
     * matching getter.
     */
    private String server_filename;
    private String filename;
    private String path;
    private long server_mtime;

    public long getFs_id() {
        return fs_id;
    }

    public String getServer_filename() {
        return server_filename;
    }

    public String getFilename() {
        return filename;
    }

    public long getServer_mtime() {
        return server_mtime;
    }
}
