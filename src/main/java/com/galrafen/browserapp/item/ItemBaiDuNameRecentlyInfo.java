package com.galrafen.browserapp.item;

/**
 * A recent visit or search as packed into its netdisk file name (JsonZipUtil.zipPath4Recently);
 * bdtype 0 is new, 1 changed and 2 deleted.
 */
public class ItemBaiDuNameRecentlyInfo {

    /**
     * The field names are the JSON keys inside packed names, so a renamed field reads back as null
     * or 0 from names packed before.
     */
    private String name;
    private long ctime;
    private long utime;
    private int bdtype;

    public ItemBaiDuNameRecentlyInfo(String name, long ctime, long utime, int bdtype) {
        this.name = name;
        this.ctime = ctime;
        this.utime = utime;
        this.bdtype = bdtype;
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

    public void setUtime(long utime) {
        this.utime = utime;
    }

    public int getBdtype() {
        return bdtype;
    }

    public void setBdtype(int bdtype) {
        this.bdtype = bdtype;
    }
}
