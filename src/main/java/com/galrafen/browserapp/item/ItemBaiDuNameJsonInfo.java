package com.galrafen.browserapp.item;

/**
 * A favorite or history record as packed into its netdisk file name (JsonZipUtil.zipPath): the
 * recent record's fields and the page's icon and url.
 */
public class ItemBaiDuNameJsonInfo extends ItemBaiDuNameRecentlyInfo {

    private String icon;
    private String url;

    /**
     * Gson writes icon and url beside the inherited fields, so every field added here makes each
     * packed file name longer.
     */
    public ItemBaiDuNameJsonInfo(String icon, String url, String name, long ctime, long utime, int bdtype) {
        super(name, ctime, utime, bdtype);
        this.icon = icon;
        this.url = url;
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
}
