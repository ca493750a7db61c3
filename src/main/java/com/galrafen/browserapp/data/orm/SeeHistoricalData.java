package com.galrafen.browserapp.data.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * History table, the favorites table without the home flag: path is the record's zipped JSON, the
 * name of its file in the netdisk; type 0 is local only, 1 renamed, 2 synced and 3 deleted.
 */
@DatabaseTable(tableName = "see_historical_data")
public class SeeHistoricalData {

    @DatabaseField(columnName = SeeHistoricalDataDao.COLUMNNAME_ID, generatedId = true, useGetSet = true)
    private int     id;

    @DatabaseField(useGetSet = true)
    private String  icon;

    @DatabaseField(useGetSet = true)
    private String  url;

    @DatabaseField(useGetSet = true)
    private String  name;

    @DatabaseField(columnName = SeeHistoricalDataDao.COLUMNNAME_CTIME, useGetSet = true)
    private long    ctime;

    @DatabaseField(useGetSet = true)
    private long    utime;

    @DatabaseField(columnName = SeeHistoricalDataDao.COLUMNNAME_FSID, useGetSet = true)
    private long    fs_id;

    @DatabaseField(columnName = SeeHistoricalDataDao.COLUMNNAME_PATH, useGetSet = true)
    private String  path;

    @DatabaseField(columnName = SeeHistoricalDataDao.COLUMNNAME_TYPE, useGetSet = true)
    private int     type;

    public SeeHistoricalData() {

    }

    public SeeHistoricalData(String icon, String url, String name, long ctime, long utime, long fs_id, String path, int type) {
        this.icon = icon;
        this.url = url;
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
}
