package com.galrafen.browserapp.data.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Favorites table. path is the record's zipped JSON (JsonZipUtil.zipPath), the name of its file in
 * the netdisk; type 0 is local only, 1 renamed, 2 synced and 3 deleted; isHome 1 puts the row on
 * the home screen.
 */
@DatabaseTable(tableName = "see_favorites")
public class SeeFavorites {

    @DatabaseField(columnName = SeeFavoritesDao.COLUMNNAME_ID, generatedId = true, useGetSet = true)
    private int     id;

    @DatabaseField(useGetSet = true)
    private String  icon;

    @DatabaseField(useGetSet = true)
    private String  url;

    @DatabaseField(useGetSet = true)
    private String  name;

    @DatabaseField(columnName = SeeFavoritesDao.COLUMNNAME_CTIME, useGetSet = true)
    private long    ctime;

    @DatabaseField(useGetSet = true)
    private long    utime;

    @DatabaseField(columnName = SeeFavoritesDao.COLUMNNAME_FSID, useGetSet = true)
    private long    fs_id;

    @DatabaseField(columnName = SeeFavoritesDao.COLUMNNAME_PATH, useGetSet = true)
    private String  path;

    @DatabaseField(columnName = SeeFavoritesDao.COLUMNNAME_TYPE, useGetSet = true)
    private int     type;

    @DatabaseField(columnName = "isHome", useGetSet = true)
    private int     isHome;

    public SeeFavorites() {

    }

    public SeeFavorites(String icon, String url, String name, long ctime, long utime, long fs_id, String path, int type) {
        this(icon, url, name, ctime, utime, fs_id, path, type, 0);
    }

    public SeeFavorites(String icon, String url, String name, long ctime, long utime, long fs_id, String path, int type, int isHome) {
        this.icon = icon;
        this.url = url;
        this.name = name;
        this.ctime = ctime;
        this.utime = utime;
        this.fs_id = fs_id;
        this.path = path;
        this.type = type;
        this.isHome = isHome;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getUtime() {
        return utime;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    public long getFs_id() {
        return fs_id;
    }

    public void setFs_id(long fs_id) {
        this.fs_id = fs_id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsHome() {
        return isHome;
    }

    public void setIsHome(int isHome) {
        this.isHome = isHome;
    }
}
