package com.galrafen.browserapp.item;

/**
 * What a screen hands a DAO to add or change a record: a visit or search (name only) or a
 * favorite or history row (icon, url, name); fs_id is always 0, as a new record has none yet.
 */
public class ItemFavoritesInfo {

    private int id;
    private String icon;
    private String url;
    private String name;
    private long ctime;
    private long utime;
    private long fs_id;
    private int type;

    /**
     * For a visit or search: id stays 0, and icon and url stay null.
     */
    public ItemFavoritesInfo(String name, long ctime, long utime, int type) {
        this.name = name;
        this.ctime = ctime;
        this.utime = utime;
        this.type = type;
    }

    /**
     * For a favorite or history row, which also carries its id, icon and url.
     */
    public ItemFavoritesInfo(int id, String icon, String url, String name, long ctime, long utime, int type) {
        this.id = id;
        this.icon = icon;
        this.url = url;
        this.name = name;
        this.ctime = ctime;
        this.utime = utime;
        this.type = type;
    }

    public int getId() {
        return id;
    }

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

    public int getType() {
        return type;
    }
}
