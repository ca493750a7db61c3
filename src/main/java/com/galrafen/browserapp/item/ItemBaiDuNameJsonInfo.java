package com.galrafen.browserapp.item;

/**
 * A favorite or history record as packed into its netdisk file name (JsonZipUtil.zipPath);
 * bdtype 0 is new, 1 changed and 2 deleted.
 */
public class ItemBaiDuNameJsonInfo {

    private String icon;
    private String url;
    private String name;
    private long ctime;
    private long utime;
    private int bdtype;

    public ItemBaiDuNameJsonInfo(String icon, String url, String name, long ctime, long utime, int bdtype) {
        this.icon = icon;
        this.url = url;
        this.name = name;
        this.ctime = ctime;
        this.utime = utime;
        this.bdtype = bdtype;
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
