/*
 * An ORMLite row for the favorites table; it inherits the history and synced columns and adds
 * isHome.
 */
package com.galrafen.browserapp.data.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Favorites table: the history columns and isHome, 1 putting the row on the home screen.
 */
@DatabaseTable(tableName = "see_favorites")
public class SeeFavorites extends SeeHistoricalData {

    /**
     * The column name is set explicitly; ORMLite reads and writes it through getIsHome and
     * setIsHome.
     */
    @DatabaseField(columnName = "isHome", useGetSet = true)
    private int     isHome;

    /**
     * ORMLite needs this no-argument constructor to build the rows it reads.
     */
    public SeeFavorites() {

    }

    /**
     * A favorite made here starts off the home screen, with isHome 0.
     */
    public SeeFavorites(String icon, String url, String name, long ctime, long utime, long fs_id, String path, int type) {
        this(icon, url, name, ctime, utime, fs_id, path, type, 0);
    }

    public SeeFavorites(String icon, String url, String name, long ctime, long utime, long fs_id, String path, int type, int isHome) {
        super(icon, url, name, ctime, utime, fs_id, path, type);
        this.isHome = isHome;
    }

    public int getIsHome() {
        return isHome;
    }

    public void setIsHome(int isHome) {
        this.isHome = isHome;
    }
}
