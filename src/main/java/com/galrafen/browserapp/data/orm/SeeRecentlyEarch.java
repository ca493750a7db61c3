package com.galrafen.browserapp.data.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Recent searches, shown as labels on the search screen: path is the record's zipped JSON
 * (JsonZipUtil.zipPath4Recently), the name of its file in the netdisk; type 0 is local only,
 * 1 renamed, 2 synced and 3 deleted.
 */
@DatabaseTable(tableName = "see_recently_earch")
public class SeeRecentlyEarch {

    @DatabaseField(columnName = SeeRecentlyEarchDao.COLUMNNAME_ID, generatedId = true, useGetSet = true)
    private int     id;

    @DatabaseField(columnName = SeeRecentlyEarchDao.COLUMNNAME_NAME, useGetSet = true)
    private String  name;

    @DatabaseField(columnName = SeeRecentlyEarchDao.COLUMNNAME_CTIME, useGetSet = true)
    private long    ctime;

    @DatabaseField(useGetSet = true)
    private long    utime;

    @DatabaseField(columnName = SeeRecentlyEarchDao.COLUMNNAME_FSID, useGetSet = true)
    private long    fs_id;

    @DatabaseField(columnName = SeeRecentlyEarchDao.COLUMNNAME_PATH, useGetSet = true)
    private String  path;

    @DatabaseField(columnName = SeeRecentlyEarchDao.COLUMNNAME_TYPE, useGetSet = true)
    private int     type;

    public SeeRecentlyEarch() {

    }

    public SeeRecentlyEarch(String name, long ctime, long utime, long fs_id, String path, int type) {
        this.name = name;
        this.ctime = ctime;
        this.utime = utime;
        this.fs_id = fs_id;
        this.path = path;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
}
