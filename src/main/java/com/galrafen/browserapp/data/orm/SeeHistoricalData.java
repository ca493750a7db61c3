/*
 * An ORMLite row holding a page's icon and URL on top of the SeeRecord columns; SeeFavorites
 * reuses it for its own table.
 */
package com.galrafen.browserapp.data.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * History table: a page's icon, url and name beside the synced columns.
 */
@DatabaseTable(tableName = "see_historical_data")
public class SeeHistoricalData extends SeeRecord {

    @DatabaseField(useGetSet = true)
    private String  icon;

    @DatabaseField(useGetSet = true)
    private String  url;

    /**
     * ORMLite needs this constructor to create instances when it reads rows.
     */
    public SeeHistoricalData() {

    }

    /**
     * name and the sync fields go to SeeRecord; only icon and url are kept here.
     */
    public SeeHistoricalData(String icon, String url, String name, long ctime, long utime, long fs_id, String path, int type) {
        super(name, ctime, utime, fs_id, path, type);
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
