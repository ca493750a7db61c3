package com.galrafen.browserapp.data.orm;

/**
 * A favorite in the old format, as SeeFavoritesDao.insertList copies it into SeeFavorites; it has
 * no table of its own.
 */
public class SeeFavoritesOld {

    private String  icon;

    private String  url;

    private String  name;

    private long    ctime;

    private long    utime;

    private long    fs_id;

    private String  path;

    private int     type;

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public long getCtime() {
        return ctime;
    }

    public long getUtime() {
        return utime;
    }

    public long getFs_id() {
        return fs_id;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
