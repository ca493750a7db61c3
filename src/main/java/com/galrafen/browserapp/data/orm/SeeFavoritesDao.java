/*
 * Keeps a local favorites table in step with a remote file listing, using an ORMLite DAO fetched
 * anew from the DatabaseHelper singleton on each call. Each row links to a remote file through
 * fs_id and stores a zipped JSON of its icon, url and name in the path column, which JsonZipUtil
 * encodes and decodes. insert merges a remote listing by decoding each server filename, finding
 * the local row by fs_id, and then creating, updating or deleting it by comparing the server mtime
 * with the row's utime. Local edits only flag rows (type 1 for edited, type 3 for deleted) and
 * return the path or fs_id the caller needs. The isHome flag is capped at four rows.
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
 * Column names here must match the SeeFavorites field mappings, because they are passed as raw
 * strings to query builders.
 */
public class SeeFavoritesDao {
    public final static String COLUMNNAME_FSID = "fs_id";
    public final static String COLUMNNAME_PATH = "path";
    public final static String COLUMNNAME_TYPE = "type";
    public final static String COLUMNNAME_ID = "id";
    public final static String COLUMNNAME_CTIME = "ctime";
    private Context context;

    public SeeFavoritesDao(Context context) {
        this.context = context;
    }

    public DatabaseHelper getHelper() {
        return DatabaseHelper.getInstance(context);
    }

    public Dao<SeeFavorites, Integer> getSeeFavoritesDao() throws SQLException {
        return getHelper().getDao(SeeFavorites.class);
    }

    /**
     * Items whose filename does not decode, and bdtype values other than 0, 1 and 2, are skipped.
     * No transaction is opened here, so if a lookup or write throws partway through, the rows
     * already written stay and the remaining items are not processed.
     */
    public void insert(List<ItemFileInfo> infoList) throws SQLException {
        Dao<SeeFavorites, Integer> dao = getSeeFavoritesDao();
        if (infoList != null && infoList.size() > 0) {
            for (int i = 0; i < infoList.size(); i++) {
                ItemFileInfo info = infoList.get(i);
                ItemBaiDuNameJsonInfo jsonInfo = JsonZipUtil.unZipPath(info.getServer_filename());
                // The lookup runs before the decode check, so an SQLException here aborts the
                // whole loop even for an item that would have been skipped.
                SeeFavorites favorite = queryForFsId(info.getFs_id());
                if (jsonInfo != null) {
                    switch (jsonInfo.getBdtype()) {
                        case 0://网络中有，同步无（新）
                        case 1://两边都有
                            if (favorite != null) {
                                long mtime = info.getServer_mtime();
                                // Remote data wins only when strictly newer: for example, mtime
                                // 200 against a stored utime 150 overwrites the fields and sets
                                // utime to 200. With an equal or older mtime the row is left as it
                                // is, but it is still written back on the next line.
                                if (mtime > favorite.getUtime()) {
                                    favorite.setUrl(jsonInfo.getUrl());
                                    favorite.setName(jsonInfo.getName());
                                    favorite.setIcon(jsonInfo.getIcon());
                                    favorite.setPath(info.getServer_filename());
                                    favorite.setType(2);
                                    favorite.setUtime(mtime);
                                }
                                dao.update(favorite);
                            } else {
                                // A remote entry with no local row is created with type 2, the
                                // utime set to the server mtime, and the ctime taken from the
                                // decoded JSON.
                                SeeFavorites newFavorite = new SeeFavorites(jsonInfo.getIcon(), jsonInfo.getUrl(), jsonInfo.getName(), jsonInfo.getCtime(), info.getServer_mtime(), info.getFs_id(), info.getServer_filename(), 2);
                                dao.create(newFavorite);
                            }
                            break;
                        case 2://网络中没有，同步有（旧）
                            if (favorite != null) {
                                long mtime = info.getServer_mtime();
                                // Only a strictly newer server mtime removes the local rows, and
                                // deleteByBaiDuFsId then removes every row that shares this fs_id.
                                // If no local row exists, nothing happens.
                                if (mtime > favorite.getUtime()) {
                                    deleteByBaiDuFsId(favorite.getFs_id());
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * The path stored for the row is a freshly zipped JSON of the item's icon, url and name with
     * bdtype 0 and the current time. The method returns that path only when create reports one
     * inserted row, and null when info is null or the insert throws.
     */
    public String insertSimpleToInfo(ItemFavoritesInfo info) {
        String path = null;
        if (info != null) {
            SeeFavorites favorite = new SeeFavorites(info.getIcon(),
                    info.getUrl(), info.getName(), info.getCtime(),
                    info.getUtime(), info.getFs_id(), JsonZipUtil.zipPath(new ItemBaiDuNameJsonInfo(info.getIcon(),
                    info.getUrl(), info.getName(), TimeUtil.getTime(), TimeUtil.getTime(), 0)), info.getType(), 0);
            try {
                int i = getSeeFavoritesDao().create(favorite);
                if (i == 1) {
                    path = favorite.getPath();
                }
            } catch (SQLException e) {
            }
        }

        return path;
    }

    /**
     * Copies rows from the old table format into SeeFavorites with a final constructor argument of
     * 0. The first SQLException ends the copy, and the rows created before it remain.
     */
    public void insertList(List<SeeFavoritesOld> lists) {
        if (lists != null) {
            try {
                for (int i = 0; i < lists.size(); i++) {
                    SeeFavoritesOld item = lists.get(i);
                    SeeFavorites fa = new SeeFavorites(item.getIcon(), item.getUrl(), item.getName(), item.getCtime(),
                            item.getUtime(), item.getFs_id(), item.getPath(), item.getType(),0);
                    getSeeFavoritesDao().create(fa);
                }
            } catch (SQLException e) {
            }
        }
    }

    /**
     * Returns the first row whose stored zipped path equals the argument, or null when none
     * matches.
     */
    public SeeFavorites queryForBaiDuPath(String path) throws SQLException {
        Dao<SeeFavorites, Integer> dao = getSeeFavoritesDao();
        QueryBuilder<SeeFavorites, Integer> queryBuilder = dao
                .queryBuilder();
        queryBuilder.where().eq(COLUMNNAME_PATH, path);
        return queryBuilder.queryForFirst();
    }

    public SeeFavorites queryForFsId(long fsId) throws SQLException {
        Dao<SeeFavorites, Integer> dao = getSeeFavoritesDao();
        QueryBuilder<SeeFavorites, Integer> queryBuilder = dao
                .queryBuilder();
        queryBuilder.where().eq(COLUMNNAME_FSID, fsId);
        return queryBuilder.queryForFirst();
    }

    /**
     * This overload matches on the id column, not on path.
     */
    public SeeFavorites queryForBaiDuPath(int id) throws SQLException {
        Dao<SeeFavorites, Integer> dao = getSeeFavoritesDao();
        QueryBuilder<SeeFavorites, Integer> queryBuilder = dao
                .queryBuilder();
        queryBuilder.where().eq(COLUMNNAME_ID, id);
        return queryBuilder.queryForFirst();
    }

    /**
     * Returns pages of 25 rows ordered by ctime, newest first, limited to types 0, 1 and 2, so
     * rows flagged 3 by preDeleteByBaiDuPath are hidden. For example, offset 25 returns rows 26 to
     * 50. Returns null on error.
     */
    public List<SeeFavorites> queryAllList4Limit(long offset) {
        try {
            return getSeeFavoritesDao().queryBuilder().offset(offset)
                    .limit(25L).orderBy(COLUMNNAME_CTIME, false).where()
                    .eq(COLUMNNAME_TYPE, 0).or().eq(COLUMNNAME_TYPE, 1).or()
                    .eq(COLUMNNAME_TYPE, 2).query();
        } catch (SQLException e) {
        }
        return null;
    }


    /**
     * Returns at most four rows with isHome = 1. updataForIsHome relies on this to enforce its
     * cap.
     */
    public List<SeeFavorites> queryAllList() {
        try {
            return getSeeFavoritesDao().queryBuilder().offset(0L)
                    .limit(4L).where()
                    .eq("isHome", 1).query();
        } catch (SQLException e) {
        }
        return null;
    }
    /**
     * Returns every row of the given type, newest ctime first, or null on error.
     */
    public List<SeeFavorites> queryList(int type) {
        try {
            return getSeeFavoritesDao()
                    .queryBuilder()
                    .orderBy(COLUMNNAME_CTIME, false)
                    .where()
                    .eq(COLUMNNAME_TYPE, type).query();
        } catch (SQLException e) {
        }
        return null;
    }

    /**
     * Targets the first row matching the path, sets its fs_id, and refreshes utime. Returns true
     * only when exactly one row was updated, and false when no row matches.
     */
    public boolean updataForBaiDuFsId(String path, long fsId)
            throws SQLException {
        Dao<SeeFavorites, Integer> dao = getSeeFavoritesDao();
        SeeFavorites favorite = dao.queryBuilder().where().eq(COLUMNNAME_PATH, path)
                .queryForFirst();
        if (favorite != null) {
            favorite.setFs_id(fsId);
            favorite.setUtime(TimeUtil.getTime());
            int i = dao.update(favorite);
            return i == 1;
        } else {
            return false;
        }
    }

    /**
     * Errors are printed and not rethrown, so callers cannot tell a failed write from a missing
     * row.
     */
    public  void updataForBaiDuType(String path, int type){
        try {
            Dao<SeeFavorites, Integer> dao = getSeeFavoritesDao();
            SeeFavorites favorite = dao.queryBuilder().where().eq(COLUMNNAME_PATH, path)
                    .queryForFirst();
            if (favorite != null) {
                favorite.setType(type);
                favorite.setUtime(TimeUtil.getTime());
                dao.update(favorite);
            }
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Setting isHome to 1 is refused once four home rows exist. For example, with 3 home rows a
     * fourth is allowed, but with 4 the call returns false. Clearing the flag is never refused by
     * this check.
     */
    public boolean updataForIsHome(int id, int isHome){
        try {
            Dao<SeeFavorites, Integer> dao = getSeeFavoritesDao();
            List<SeeFavorites> list = queryAllList();
            if(list.size() > 3 && isHome == 1){
                return false;
            }
            SeeFavorites favorite = dao.queryBuilder().where().eq(COLUMNNAME_ID, id)
                    .queryForFirst();
            if (favorite != null) {
                favorite.setIsHome(isHome);
                dao.update(favorite);
                return true;
            }
        } catch (SQLException e) {
        }
        return false;
    }

    /**
     * Copies the item's icon, name and url onto the row and sets type 1. It then re-encodes the
     * path JSON with bdtype 1 and the same fields, so the path column mirrors the row. Returns the
     * updated row, or null when no row has the item's id or SQL fails.
     */
    public SeeFavorites preUpdataForBaiDuType(ItemFavoritesInfo item) {

        try {
            Dao<SeeFavorites, Integer> dao = getSeeFavoritesDao();
            SeeFavorites favorite = dao.queryBuilder().where().eq(COLUMNNAME_ID, item.getId())
                    .queryForFirst();
            if (favorite != null) {
                favorite.setType(1);
                favorite.setUtime(TimeUtil.getTime());
                favorite.setIcon(item.getIcon());
                favorite.setName(item.getName());
                favorite.setUrl(item.getUrl());
                ItemBaiDuNameJsonInfo json = JsonZipUtil.unZipPath(favorite.getPath());
                json.setBdtype(1);
                json.setUtime(TimeUtil.getTime());
                json.setIcon(favorite.getIcon());
                json.setName(favorite.getName());
                json.setUrl(favorite.getUrl());
                favorite.setPath(JsonZipUtil.zipPath(json));
                dao.update(favorite);
                return favorite;
            }
        } catch (SQLException e) {
        }
        return null;
    }

    /**
     * Flags the row as deleted (type 3) instead of removing it, and returns its fs_id. Returns 0
     * when no row has the id or the query fails.
     */
    public long preDeleteByBaiDuPath(int id) {
        long fsId = 0;
        try {
            Dao<SeeFavorites, Integer> dao = getSeeFavoritesDao();
            SeeFavorites favorite = dao.queryBuilder().where().eq(COLUMNNAME_ID, id)
                    .queryForFirst();
            if (favorite != null) {
                favorite.setType(3);
                favorite.setUtime(TimeUtil.getTime());
                dao.update(favorite);
                fsId = favorite.getFs_id();
            }
        } catch (SQLException e) {

        }
        return fsId;
    }

    /**
     * Removes every row with the fs_id. Returns false when none exist or SQL fails.
     */
    public boolean deleteByBaiDuFsId(long fsId) {
        int i;
        try {
            Dao<SeeFavorites, Integer> dao = getSeeFavoritesDao();
            List<SeeFavorites> list = dao.queryBuilder().where().eq(COLUMNNAME_FSID, fsId).query();
            if (list != null && list.size() > 0) {
                i = dao.delete(list);
                // True when every row sharing the fs_id was deleted.
                return i == list.size();
            }
        } catch (SQLException e) {


        }
        return false;
    }
}
