/*
 * Lists the SeeSearchEngines rows and tracks which engine is in use through an enginesSelection
 * value of 1. editSelection moves that mark from the current row to another id, and queryIsOne
 * reads it back.
 */
package com.galrafen.browserapp.data.orm;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class SeeSearchEnginesDao {

    private Context context;

    public static final String COLUMNNAME_ID = "id";          

    public SeeSearchEnginesDao(Context context) {
        this.context = context;
    }

    public DatabaseHelper getHelper() {
		return DatabaseHelper.getInstance(this.context);
	}

    public Dao<SeeSearchEngines, Integer> getSeeSearchEnginesDao() throws SQLException {
        return getHelper().getDao(SeeSearchEngines.class);
	}

    //检索所有list
    public List<SeeSearchEngines> queryAllList() {
        List<SeeSearchEngines> list = null;
        try {
            Dao<SeeSearchEngines, Integer> dao = getSeeSearchEnginesDao();
            // Ascending by id; the result is null only after an SQLException.
            list = dao.queryBuilder().orderBy(COLUMNNAME_ID, true).query();
        } catch (SQLException e) {

        }
        return list;
    }

    /**
     * 切换选中的搜索引擎
     */
    public void editSelection(int id) {
        try {
            Dao<SeeSearchEngines, Integer> dao=getSeeSearchEnginesDao();
            // The old mark is cleared before the new one is set. When id names the engine already
            // selected, the second update sets it back to 1.
            SeeSearchEngines selectedEngine=dao.queryBuilder().where().eq("enginesSelection",1).queryForFirst();
            selectedEngine.setEnginesSelection(0);
            dao.update(selectedEngine);

            SeeSearchEngines newEngine=dao.queryBuilder().where().eq("id",id).queryForFirst();
            newEngine.setEnginesSelection(1);
            dao.update(newEngine);

        } catch (SQLException e) {

        }
    }

    /**
     * 查询正在使用的搜索引擎
     */
    public SeeSearchEngines queryIsOne() {
        SeeSearchEngines searchEngines=null;
        try {
            Dao<SeeSearchEngines, Integer> dao = getSeeSearchEnginesDao();
            // Returns the first row marked 1, or null when none is marked or SQL fails.
            searchEngines = dao.queryBuilder().where().eq("enginesSelection", 1).queryForFirst();
        } catch (SQLException e) {

        }
        return searchEngines;
    }


}
