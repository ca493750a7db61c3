package com.galrafen.browserapp.data.orm;

import com.j256.ormlite.field.DatabaseField;

/**
 * The columns every synced table shares; each column is named after its field, as the DAOs'
 * COLUMNNAME_* constants read it. path is the record's zipped JSON (JsonZipUtil), the name of its
 * file in the netdisk; type 0 is local only, 1 renamed, 2 synced and 3 deleted.
 */
public class SeeRecord {

    /**
     * No table of its own; each subclass's table gets these columns. The database assigns id on
     * insert, and it stays 0 on a record not yet stored.
     */
    @DatabaseField(generatedId = true, useGetSet = true)
    private int     id;

    @DatabaseField(useGetSet = true)
    private String  name;

    @DatabaseField(useGetSet = true)
    private long    ctime;

    /**
     * utime is in seconds, as HistoricalAdapter formats it.
     */
    @DatabaseField(useGetSet = true)
    private long    utime;

    /**
     * With useGetSet, ORMLite calls getFs_id and setFs_id; renaming either breaks the column
     * mapping.
     */
    @DatabaseField(useGetSet = true)
    private long    fs_id;

    @DatabaseField(useGetSet = true)
    private String  path;

    @DatabaseField(useGetSet = true)
    private int     type;

    public SeeRecord() {

    }

    public SeeRecord(String name, long ctime, long utime, long fs_id, String path, int type) {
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
