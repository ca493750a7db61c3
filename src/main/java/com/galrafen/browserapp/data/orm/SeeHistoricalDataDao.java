/*
 * Keeps a local history table in step with a remote file listing, using an ORMLite DAO fetched
 * from the DatabaseHelper singleton on every call. Rows link to remote files by fs_id, and the
 * path column holds a zipped JSON of icon, url and name handled by JsonZipUtil. insert merges a
 * remote listing by decoding each server filename, finding the local row by fs_id, and creating,
 * updating or deleting it by comparing the server mtime with the row's utime. Local edits flag
 * rows with type 1 for edited or type 3 for deleted, and deleteAll empties the table.
 */
package com.galrafen.browserapp.data.orm;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.galrafen.browserapp.item.ItemBaiDuNameJsonInfo;
import com.galrafen.browserapp.item.ItemFavoritesInfo;
import com.galrafen.browserapp.item.ItemFileInfo;
import com.galrafen.browserapp.utils.JsonZipUtil;
import com.galrafen.browserapp.utils.TimeUtil;

import java.sql.SQLException;
import java.util.List;

/**
 * The string column names must match the SeeHistoricalData field mappings used by the query
 * builders.
 */
public class SeeHistoricalDataDao {
    public final static String COLUMNNAME_FSID = "fs_id";
    public final static String COLUMNNAME_PATH = "path";
    public final static String COLUMNNAME_TYPE = "type";
    public final static String COLUMNNAME_ID = "id";
    public final static String COLUMNNAME_CTIME = "ctime";
    private Context context;

    public SeeHistoricalDataDao(Context context) {
        this.context = context;
    }

    public DatabaseHelper getHelper() {
        return DatabaseHelper.getInstance(context);
    }

    public Dao<SeeHistoricalData, Integer> getSeeHistoricalDataDao() throws SQLException {
        return getHelper().getDao(SeeHistoricalData.class);
    }

    /**
     * Undecodable filenames and bdtype values outside 0 to 2 are skipped. A thrown SQLException
     * stops the loop, and earlier writes are kept because no transaction is opened.
     */
    public void insert(List<ItemFileInfo> infoList) throws SQLException {
        Dao<SeeHistoricalData, Integer> dao = getSeeHistoricalDataDao();
        if (infoList != null && infoList.size() > 0) {
            for (int i = 0; i < infoList.size(); i++) {
                ItemFileInfo info = infoList.get(i);
                ItemBaiDuNameJsonInfo jsonInfo = JsonZipUtil.unZipPath(info.getServer_filename());
                // This lookup happens before the decode check, so a database error aborts the
                // merge even for an item that would be skipped.
                SeeHistoricalData historicalData = queryForFsId(info.getFs_id());
                if (jsonInfo != null) {
                    switch (jsonInfo.getBdtype()) {
                        case 0://网络中有，同步无（新）
                        case 1://两边都有
                            if (historicalData != null) {
                                long mtime = info.getServer_mtime();
                                // The update runs only when the server mtime is strictly newer.
                                // For example, mtime 300 against utime 250 rewrites url, name,
                                // icon and path, sets type 2, and stores utime 300. An equal or
                                // older mtime writes nothing.
                                if (mtime > historicalData.getUtime()) {
                                    historicalData.setUrl(jsonInfo.getUrl());
                                    historicalData.setName(jsonInfo.getName());
                                    historicalData.setIcon(jsonInfo.getIcon());
                                    historicalData.setPath(info.getServer_filename());
                                    historicalData.setType(2);
                                    historicalData.setUtime(mtime);
                                    dao.update(historicalData);
                                }
                            } else {
                                // A missing local row is created with type 2, ctime from the
                                // decoded JSON, and utime from the server mtime.
                                SeeHistoricalData newHistoricalData = new SeeHistoricalData(jsonInfo.getIcon(), jsonInfo.getUrl(), jsonInfo.getName(), jsonInfo.getCtime(), info.getServer_mtime(), info.getFs_id(), info.getServer_filename(), 2);
                                dao.create(newHistoricalData);
                            }
                            break;
                        case 2://网络中没有，同步有（旧）
                            if (historicalData != null) {
                                long mtime = info.getServer_mtime();
                                // The local rows are dropped only when the server copy is strictly
                                // newer. The delete covers every row with that fs_id.
                                if (mtime > historicalData.getUtime()) {
                                    deleteByBaiDuFsId(historicalData.getFs_id());
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Builds a new row whose path is a zipped JSON of the item's icon, url and name with bdtype 0
     * and the current time. Returns that path when exactly one row is created, and null for null
     * input or an SQL error.
     */
    public String insertSimpleToInfo(ItemFavoritesInfo info) {
        String path = null;
        if (info != null) {
            SeeHistoricalData historicalData = new SeeHistoricalData(info.getIcon(),
                    info.getUrl(), info.getName(), info.getCtime(),
                    info.getUtime(), info.getFs_id(), JsonZipUtil.zipPath(new ItemBaiDuNameJsonInfo(info.getIcon(),
                    info.getUrl(), info.getName(), TimeUtil.getTime(), TimeUtil.getTime(), 0)), info.getType());
            try {
                int i = getSeeHistoricalDataDao().create(historicalData);
                if (i == 1) {
                    path = historicalData.getPath();
                }
            } catch (SQLException e) {
            }
        }
        return path;
    }




    /**
     * Returns the first row whose zipped path equals the argument, or null when there is no match.
     */
    public SeeHistoricalData queryForBaiDuPath(String path) throws SQLException {
        Dao<SeeHistoricalData, Integer> dao = getSeeHistoricalDataDao();
        QueryBuilder<SeeHistoricalData, Integer> queryBuilder = dao
                .queryBuilder();
        queryBuilder.where().eq(COLUMNNAME_PATH, path);
        return queryBuilder.queryForFirst();
    }

    public SeeHistoricalData queryForFsId(long fsId) throws SQLException {
        Dao<SeeHistoricalData, Integer> dao = getSeeHistoricalDataDao();
        QueryBuilder<SeeHistoricalData, Integer> queryBuilder = dao
                .queryBuilder();
        queryBuilder.where().eq(COLUMNNAME_FSID, fsId);
        return queryBuilder.queryForFirst();
    }

    /**
     * This overload matches on the id column, not on path.
     */
    public SeeHistoricalData queryForBaiDuPath(int id) throws SQLException {
        Dao<SeeHistoricalData, Integer> dao = getSeeHistoricalDataDao();
        QueryBuilder<SeeHistoricalData, Integer> queryBuilder = dao
                .queryBuilder();
        queryBuilder.where().eq(COLUMNNAME_ID, id);
        return queryBuilder.queryForFirst();
    }

    /**
     * Pages 25 rows at a time by descending ctime and excludes type 3 rows. For example, offset 50
     * yields rows 51 to 75. Returns null on error.
     */
    public List<SeeHistoricalData> queryAllList4Limit(long offset) {
        try {
            return getSeeHistoricalDataDao().queryBuilder().offset(offset)
                    .limit(25L).orderBy(COLUMNNAME_CTIME, false).where()
                    .eq(COLUMNNAME_TYPE, 0).or().eq(COLUMNNAME_TYPE, 1).or()
                    .eq(COLUMNNAME_TYPE, 2).query();
        } catch (SQLException e) {
        }
        return null;
    }

    /**
     * Returns all rows of one type, newest ctime first, or null on error.
     */
    public List<SeeHistoricalData> queryList(int type) {
        try {
            return getSeeHistoricalDataDao()
                    .queryBuilder()
                    .orderBy(COLUMNNAME_CTIME, false)
                    .where()
                    .eq(COLUMNNAME_TYPE, type).query();
        } catch (SQLException e) {
        }
        return null;
    }

    /**
     * Sets fs_id and refreshes utime on the first row with this path. Returns true only when
     * exactly one row was updated.
     */
    public boolean updataForBaiDuFsId(String path, long fsId)
            throws SQLException {
        Dao<SeeHistoricalData, Integer> dao = getSeeHistoricalDataDao();
        SeeHistoricalData historicalData = dao.queryBuilder().where().eq(COLUMNNAME_PATH, path)
                .queryForFirst();
        if (historicalData != null) {
            historicalData.setFs_id(fsId);
            historicalData.setUtime(TimeUtil.getTime());
            int i = dao.update(historicalData);
            return i == 1;
        } else {
            return false;
        }
    }

    /**
     * Errors are printed and swallowed, and a missing path is ignored without any signal to the
     * caller.
     */
    public  void updataForBaiDuType(String path, int type){
        try {
            Dao<SeeHistoricalData, Integer> dao = getSeeHistoricalDataDao();
            SeeHistoricalData historicalData = dao.queryBuilder().where().eq(COLUMNNAME_PATH, path)
                    .queryForFirst();
            if (historicalData != null) {
                historicalData.setType(type);
                historicalData.setUtime(TimeUtil.getTime());
                dao.update(historicalData);
            }
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Sets type 1, copies the item's icon, name and url, and re-encodes the path JSON with bdtype
     * 1 and the same fields so both stay aligned. Returns the saved row, or null when the id is
     * not found or SQL fails.
     */
    public SeeHistoricalData preUpdataForBaiDuType(ItemFavoritesInfo item) {

        try {
            Dao<SeeHistoricalData, Integer> dao = getSeeHistoricalDataDao();
            SeeHistoricalData historicalData = dao.queryBuilder().where().eq(COLUMNNAME_ID, item.getId())
                    .queryForFirst();
            if (historicalData != null) {
                historicalData.setType(1);
                historicalData.setUtime(TimeUtil.getTime());
                historicalData.setIcon(item.getIcon());
                historicalData.setName(item.getName());
                historicalData.setUrl(item.getUrl());
                ItemBaiDuNameJsonInfo json = JsonZipUtil.unZipPath(historicalData.getPath());
                json.setBdtype(1);
                json.setUtime(TimeUtil.getTime());
                json.setIcon(historicalData.getIcon());
                json.setName(historicalData.getName());
                json.setUrl(historicalData.getUrl());
                historicalData.setPath(JsonZipUtil.zipPath(json));
                dao.update(historicalData);
                return historicalData;
            }
        } catch (SQLException e) {
        }
        return null;
    }

    /**
     * Flags the row as type 3, which hides it from queryAllList4Limit, and returns its fs_id.
     * Returns 0 when the id is not found or an error occurs.
     */
    public long preDeleteByBaiDuPath(int id) {
        long fsId = 0;
        try {
            Dao<SeeHistoricalData, Integer> dao = getSeeHistoricalDataDao();
            SeeHistoricalData historicalData = dao.queryBuilder().where().eq(COLUMNNAME_ID, id)
                    .queryForFirst();
            if (historicalData != null) {
                historicalData.setType(3);
                historicalData.setUtime(TimeUtil.getTime());
                dao.update(historicalData);
                fsId = historicalData.getFs_id();
            }
        } catch (SQLException e) {

        }
        return fsId;
    }

    /**
     * Deletes all rows with the fs_id. Returns false when none exist or SQL fails.
     */
    public boolean deleteByBaiDuFsId(long fsId) {
        int i;
        try {
            Dao<SeeHistoricalData, Integer> dao = getSeeHistoricalDataDao();
            List<SeeHistoricalData> list = dao.queryBuilder().where().eq(COLUMNNAME_FSID, fsId).query();
            if (list != null && list.size() > 0) {
                i = dao.delete(list);
                // Reports true when every row with this fs_id was removed.
                return i == list.size();
            }
        } catch (SQLException e) {


        }
        return false;
    }

    /**
     * Loads every row and then deletes that list, so an empty table does nothing. Errors are
     * swallowed.
     */
    public void deleteAll() {
        try {
            Dao<SeeHistoricalData, Integer> dao = getSeeHistoricalDataDao();
            List<SeeHistoricalData> list = dao.queryBuilder().query();
            if (list != null && list.size() > 0) {
                dao.delete(list);
            }
        } catch (SQLException e) {
        }
    }

}
