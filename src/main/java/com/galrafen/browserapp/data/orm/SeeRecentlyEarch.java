package com.galrafen.browserapp.data.orm;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Recent searches, shown as labels on the search screen.
 */
@DatabaseTable(tableName = "see_recently_earch")
public class SeeRecentlyEarch extends SeeRecord {

    /**
     * ORMLite needs this no-argument constructor to build rows it reads.
     */
    public SeeRecentlyEarch() {

    }

    public SeeRecentlyEarch(String name, long ctime, long utime, long fs_id, String path, int type) {
        super(name, ctime, utime, fs_id, path, type);
    }
}
