package com.galrafen.browserapp.data.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's one database; every DAO gets its tables through getInstance. A new database starts
 * with a few search engines, the first one selected; enginesIcon is the index into
 * EnumEnginesIconType and each URL template holds one %s for the query.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "see_browser.db";
    /**
     * Raising this runs onUpgrade on databases that already exist; onCreate runs only for a new
     * file.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    private final Context appContext;

    private DatabaseHelper(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = appContext;
    }

    /**
     * One helper per application; a new Application object (a new process) gets a new helper.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new DatabaseHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Tables come first: the engine rows below need see_search_engines to exist.
            TableUtils.createTable(connectionSource, SeeSearchEngines.class);
            TableUtils.createTable(connectionSource, SeeFavorites.class);
            TableUtils.createTable(connectionSource, SeeHistoricalData.class);
            TableUtils.createTable(connectionSource, SeeRecentlyVisit.class);
            TableUtils.createTable(connectionSource, SeeRecentlyEarch.class);

            Dao<SeeSearchEngines, Integer> enginesDao = getDao(SeeSearchEngines.class);
            // Only this first row starts selected (last argument 1); the second argument is its
            // EnumEnginesIconType index.
            enginesDao.create(new SeeSearchEngines("百度", 0, "https://www.baidu.com/s?wd=%s", "", "", 1));
            enginesDao.create(new SeeSearchEngines("搜狗", 1, "https://www.sogou.com/web?query=%s", "", "", 0));
            enginesDao.create(new SeeSearchEngines("必应", 2, "https://cn.bing.com/search?q=%s", "", "", 0));
            enginesDao.create(new SeeSearchEngines("360", 3, "https://www.so.com/s?q=%s", "", "", 0));
        } catch (SQLException e) {
            // Thrown so the open fails and the half-made database is rolled back.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }
}
