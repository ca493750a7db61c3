/*
 * Keeps a local table of SeeRecentlyEarch rows through ORMLite, reaching the DAO through the
 * DatabaseHelper singleton for the stored Context on every call. The type column carries row
 * state: the list queries show types 0, 1 and 2, and preDeleteByBaiDuPath marks a row 3 without
 * removing it. insert merges a server file listing into the table. It decodes each server filename
 * with JsonZipUtil and compares server modification times against the stored utime. The local edit
 * methods stamp utime with TimeUtil.getTime(), and that is the value a later insert compares
 * against.
 */
package com.galrafen.browserapp.data.orm;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galrafen.browserapp.item.ItemBaiDuNameRecentlyInfo;
import com.galrafen.browserapp.item.ItemFavoritesInfo;
import com.galrafen.browserapp.item.ItemFileInfo;
import com.galrafen.browserapp.utils.JsonZipUtil;
import com.galrafen.browserapp.utils.TimeUtil;

import java.sql.SQLException;
import java.util.List;

public class SeeRecentlyEarchDao {

    private Context           context;

    public static final String COLUMNNAME_ID = "id";

    public static final String COLUMNNAME_NAME = "name";

    public static final String COLUMNNAME_CTIME = "ctime";

    public static final String COLUMNNAME_FSID = "fs_id";

    public static final String COLUMNNAME_PATH = "path";

    public static final String COLUMNNAME_TYPE = "type";

    public SeeRecentlyEarchDao(Context context) {
        this.context = context;
    }

    /**
     * Each call asks DatabaseHelper.getInstance afresh; no helper or DAO is cached in this object.
     */
    public DatabaseHelper getHelper() {
        return DatabaseHelper.getInstance(this.context);
    }

    public Dao<SeeRecentlyEarch, Integer> getSeeRecentlyEarchDao() throws SQLException {
        return getHelper().getDao(SeeRecentlyEarch.class);
    }

    /**
     * The DAO is fetched before the list is checked, so a null or empty list reaches the helper
     * but writes nothing. An item whose filename does not decode (null info) is skipped. bdtype 0
     * or 1 creates or refreshes a row marked type 2, and bdtype 2 removes the local rows. Any
     * other bdtype is ignored.
     */
    public void insert(List<ItemFileInfo> listItems) throws SQLException {
        Dao<SeeRecentlyEarch, Integer> dao = getSeeRecentlyEarchDao();
        if (listItems != null && listItems.size() > 0) {
            for (int i = 0; i < listItems.size(); i++) {
                ItemFileInfo item = listItems.get(i);
                ItemBaiDuNameRecentlyInfo baiDuNameInfo = JsonZipUtil.unZipPath2Recently(item.getServer_filename());
                // Looked up by fs_id before the decode result is checked; only the first row with
                // that fs_id takes part in the merge.
                SeeRecentlyEarch recentlyEarch = queryForFsId(item.getFs_id());
                if (baiDuNameInfo != null) {
                    switch (baiDuNameInfo.getBdtype()) {
                        case 0:
                        case 1:
                            if (recentlyEarch != null) {
                                long utime = item.getServer_mtime();
                                // Example: the stored utime is 100 and the server mtime is 150, so
                                // the name, path, type 2 and utime 150 are copied in. With a
                                // server mtime of 90 the row keeps its fields.
                                if (utime > recentlyEarch.getUtime()) {
                                    recentlyEarch.setName(baiDuNameInfo.getName());
                                    recentlyEarch.setPath(item.getServer_filename());
                                    recentlyEarch.setType(2);
                                    recentlyEarch.setUtime(utime);
                                }
                                // Runs whether or not the fields above changed, so an older server
                                // copy still causes an update of the unchanged row.
                                dao.update(recentlyEarch);
                            } else {
                                // New rows take ctime from the decoded payload, utime from the
                                // server mtime and the raw server filename as path.
                                SeeRecentlyEarch seeRecently = new SeeRecentlyEarch(baiDuNameInfo.getName(), baiDuNameInfo.getCtime(), item.getServer_mtime(), item.getFs_id(), item.getServer_filename(), 2);
                                dao.create(seeRecently);
                            }

                            break;
                        case 2:
                            if (recentlyEarch != null) {
                                long utime = item.getServer_mtime();
                                // Local rows go only when the server copy is newer than the stored
                                // utime. deleteByBaiDuFsId swallows its own errors, and its
                                // boolean result is not checked here.
                                if (utime > recentlyEarch.getUtime()) {
                                    deleteByBaiDuFsId(recentlyEarch.getFs_id());
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Creates a row only when no row has the same name. Its path column holds the JsonZipUtil
     * encoding of a fresh payload with the name, the current time twice and bdtype 0. Returns that
     * encoded path when create reports one row. Returns null when info is null, the name already
     * exists, create reports another count, or an SQLException occurs.
     */
    public String insertSimpleToInfo(ItemFavoritesInfo info) {
        String path = null;
        if (info != null) {
            try {
                SeeRecentlyEarch recentlyEarch = queryForName(info.getName());
                if (recentlyEarch == null) {
                    ItemBaiDuNameRecentlyInfo baiDuNameInfo = new ItemBaiDuNameRecentlyInfo(info.getName(), TimeUtil.getTime(), TimeUtil.getTime(), 0);
                    SeeRecentlyEarch seeRecently = new SeeRecentlyEarch(info.getName(), info.getCtime(), info.getUtime(), info.getFs_id(), JsonZipUtil.zipPath4Recently(baiDuNameInfo), info.getType());
                    Dao<SeeRecentlyEarch, Integer> dao = getSeeRecentlyEarchDao();
                    int result = dao.create(seeRecently);
                    if (result == 1) {
                        path = seeRecently.getPath();
                    }
                }
            } catch (SQLException e) {

            }
        }
        return path;

    }

    public SeeRecentlyEarch queryForBaiDuPath(String path) throws SQLException {
        Dao<SeeRecentlyEarch, Integer> dao = getSeeRecentlyEarchDao();
        return dao.queryBuilder().where().eq(COLUMNNAME_PATH, path).queryForFirst();
    }

    public SeeRecentlyEarch queryForName(String name) throws SQLException {
        Dao<SeeRecentlyEarch, Integer> dao = getSeeRecentlyEarchDao();
        return dao.queryBuilder().where().eq(COLUMNNAME_NAME, name).queryForFirst();
    }

    public SeeRecentlyEarch queryForFsId(long fsId) throws SQLException {
        Dao<SeeRecentlyEarch, Integer> dao = getSeeRecentlyEarchDao();
        return dao.queryBuilder().where().eq(COLUMNNAME_FSID, fsId).queryForFirst();
    }

    /**
     * This overload takes an int and matches the id column, not path; it returns null when no row
     * has that id.
     */
    public SeeRecentlyEarch queryForBaiDuPath(int id) throws SQLException {
        Dao<SeeRecentlyEarch, Integer> dao = getSeeRecentlyEarchDao();
        return dao.queryBuilder().where().eq(COLUMNNAME_ID, id).queryForFirst();
    }

    public List<SeeRecentlyEarch> queryFiveList() {
        List<SeeRecentlyEarch> list = null;
        try {
            Dao<SeeRecentlyEarch, Integer> dao = getSeeRecentlyEarchDao();
            // Newest first by ctime, at most five rows, and only types 0, 1 and 2, so soft-deleted
            // type 3 rows are left out. Returns null only after an SQLException.
            list = dao.queryBuilder().limit(5L).orderBy(COLUMNNAME_CTIME, false).where().eq(COLUMNNAME_TYPE, 0).or().eq(COLUMNNAME_TYPE, 1).or().eq(COLUMNNAME_TYPE, 2).query();
        } catch (SQLException e) {

        }
        return list;

    }

    public List<SeeRecentlyEarch> queryAllList() {
        List<SeeRecentlyEarch> list = null;
        try {
            Dao<SeeRecentlyEarch, Integer> dao = getSeeRecentlyEarchDao();
            list = dao.queryBuilder().orderBy(COLUMNNAME_CTIME, false).where().eq(COLUMNNAME_TYPE, 0).or().eq(COLUMNNAME_TYPE, 1).or().eq(COLUMNNAME_TYPE, 2).query();
        } catch (SQLException e) {

        }
        return list;
    }

    /**
     * Filters to exactly the given type, so queryList(3) returns the soft-deleted rows the two
     * methods above hide.
     */
    public List<SeeRecentlyEarch> queryList(int type) {
        List<SeeRecentlyEarch> list = null;
        try {
            Dao<SeeRecentlyEarch, Integer> dao = getSeeRecentlyEarchDao();
            list = dao.queryBuilder().orderBy(COLUMNNAME_CTIME, false).where().eq(COLUMNNAME_TYPE, type).query();
        } catch (SQLException e) {

        }
        return list;
    }

    /**
     * Unlike the list queries, SQLException propagates here. Returns false when no row has this
     * path, and true only when the update reports exactly one row.
     */
    public boolean updataForBaiDuFsId(String path, long fsId) throws SQLException {
        Dao<SeeRecentlyEarch, Integer> dao = getSeeRecentlyEarchDao();
        SeeRecentlyEarch recentlyEarch = dao.queryBuilder().where().eq(COLUMNNAME_PATH, path).queryForFirst();
        if (recentlyEarch != null) {
            recentlyEarch.setFs_id(fsId);
            recentlyEarch.setUtime(TimeUtil.getTime());
            int result = dao.update(recentlyEarch);
            if (result == 1) {
                return true;
            }
        }
        return false;
    }

    public void updataForBaiDuType(String path, int type) {
        try {
            Dao<SeeRecentlyEarch, Integer> dao = getSeeRecentlyEarchDao();
            SeeRecentlyEarch recentlyEarch = dao.queryBuilder().where().eq(COLUMNNAME_PATH, path).queryForFirst();
            if (recentlyEarch != null) {
                recentlyEarch.setType(type);
                recentlyEarch.setUtime(TimeUtil.getTime());
                dao.update(recentlyEarch);
            }
        } catch (SQLException e) {

            e.printStackTrace();
        }

    }

    /**
     * Finds the row by info's id, not by path. It sets type 1, the current time and info's name.
     */
    public SeeRecentlyEarch preUpdataForBaiDuType(ItemFavoritesInfo info) {
        try {
            Dao<SeeRecentlyEarch, Integer> dao = getSeeRecentlyEarchDao();
            SeeRecentlyEarch recentlyEarch = dao.queryBuilder().where().eq("id", info.getId()).queryForFirst();
            if (recentlyEarch != null) {
                recentlyEarch.setType(1);
                recentlyEarch.setUtime(TimeUtil.getTime());
                recentlyEarch.setName(info.getName());
                // The encoded path payload is decoded, given bdtype 1, the current time and the
                // new name, then re-encoded so the payload agrees with the row's columns.
                ItemBaiDuNameRecentlyInfo baiDuNameInfo = JsonZipUtil.unZipPath2Recently(recentlyEarch.getPath());
                baiDuNameInfo.setBdtype(1);
                baiDuNameInfo.setUtime(TimeUtil.getTime());
                baiDuNameInfo.setName(recentlyEarch.getName());
                recentlyEarch.setPath(JsonZipUtil.zipPath4Recently(baiDuNameInfo));
                dao.update(recentlyEarch);
                return recentlyEarch;
            }
        } catch (SQLException e) {

        }
        return null;
    }

    /**
     * Soft delete: the row stays with type 3, hidden from queryFiveList and queryAllList. Returns
     * its fs_id, or 0 when the id is not found or SQL fails.
     */
    public long preDeleteByBaiDuPath(int id) {
        long fs_id = 0;
        try {
            Dao<SeeRecentlyEarch, Integer> dao = getSeeRecentlyEarchDao();
            SeeRecentlyEarch recentlyEarch = dao.queryBuilder().where().eq(COLUMNNAME_ID, id).queryForFirst();
            if (recentlyEarch != null) {
                recentlyEarch.setType(3);
                recentlyEarch.setUtime(TimeUtil.getTime());
                dao.update(recentlyEarch);
                fs_id = recentlyEarch.getFs_id();
            }
        } catch (SQLException e) {

        }
        return fs_id;
    }

    /**
     * Deletes every row with this fs_id; true when all of them went.
     */
    public boolean deleteByBaiDuFsId(long fsId) {
        List<SeeRecentlyEarch> list;
        try {
            Dao<SeeRecentlyEarch, Integer> dao = getSeeRecentlyEarchDao();
            list = dao.queryBuilder().where().eq(COLUMNNAME_FSID, fsId).query();
            // Every row sharing the fs_id is removed in one delete call. Returns false when no row
            // matches or an SQLException is caught.
            if (list != null && list.size() > 0) {
                int result = dao.delete(list);
                if (result == list.size()) {
                    return true;
                }
            }
        } catch (SQLException e) {

        }
        return false;
    }

}
