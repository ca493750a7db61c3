package com.galrafen.browserapp.data.orm;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Recently visited sites, shown as labels on the search screen.
 */
@DatabaseTable(tableName = "see_recently_visit")
public class SeeRecentlyVisit extends SeeRecord {

    /**
     * ORMLite builds each row it reads through this no-argument constructor.
     */
    public SeeRecentlyVisit() {

    }

    public SeeRecentlyVisit(String name, long ctime, long utime, long fs_id, String path, int type) {
        super(name, ctime, utime, fs_id, path, type);
    }
}
