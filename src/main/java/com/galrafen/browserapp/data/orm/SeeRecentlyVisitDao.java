/*
 * Keeps a local table of SeeRecentlyVisit rows through ORMLite, using the same methods and column
 * rules as SeeRecentlyEarchDao but against its own entity class. The DAO is looked up from the
 * DatabaseHelper singleton on each call. insert merges server listings by decoding each filename
 * with JsonZipUtil and comparing server mtime against the stored utime. The local edits (create by
 * name, retype, rename, soft delete with type 3) stamp utime with TimeUtil.getTime(). The list
 * queries show only types 0 to 2, while queryList can reach any single type.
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

public class SeeRecentlyVisitDao {

    private Context           context;

    public static final String COLUMNNAME_ID = "id";

    /**
     * 文件名
     */
    public static final String COLUMNNAME_NAME = "name";

    /**
     * 创建时间
     */
    public static final String COLUMNNAME_CTIME = "ctime";

    /**
     * fs_id
     */
    public static final String COLUMNNAME_FSID = "fs_id";

    public static final String COLUMNNAME_PATH = "path";

    /**
     * 类型，3为已删除
     */
    public static final String COLUMNNAME_TYPE = "type";

    public SeeRecentlyVisitDao(Context context) {
        this.context = context;
    }

    public DatabaseHelper getHelper() {
        return DatabaseHelper.getInstance(this.context);
    }

    /**
     * The DAO is fetched from the helper on each call rather than kept in a field.
     */
    public Dao<SeeRecentlyVisit, Integer> getSeeRecentlyVisitDao() throws SQLException {
        return getHelper().getDao(SeeRecentlyVisit.class);
    }

    /**
     * 保存数据
     */
    public void insert(List<ItemFileInfo> listItems) throws SQLException {
        // A null or empty list still fetches the DAO but writes nothing. Items whose filename
        // decodes to null are skipped, and bdtype values other than 0, 1 and 2 are ignored.
        Dao<SeeRecentlyVisit, Integer> dao = getSeeRecentlyVisitDao();
        if (listItems != null && listItems.size() > 0) {
            for (int i = 0; i < listItems.size(); i++) {
                ItemFileInfo item = listItems.get(i);
                ItemBaiDuNameRecentlyInfo baiDuNameInfo = JsonZipUtil.unZipPath2Recently(item.getServer_filename());
                // The fs_id lookup happens before the decode result is checked, and only the first
                // matching row is merged.
                SeeRecentlyVisit recentlyVisit = queryForFsId(item.getFs_id());
                if (baiDuNameInfo != null) {
                    switch (baiDuNameInfo.getBdtype()) {
                        case 0:
                        case 1:
                            if (recentlyVisit != null) {
                                long utime = item.getServer_mtime();
                                // Example: the stored utime is 100 and the server mtime is 150, so
                                // the name, path, type 2 and utime 150 are taken. With 90 the
                                // fields stay, but the update below still runs.
                                if (utime > recentlyVisit.getUtime()) {
                                    recentlyVisit.setName(baiDuNameInfo.getName());
                                    recentlyVisit.setPath(item.getServer_filename());
                                    recentlyVisit.setType(2);
                                    recentlyVisit.setUtime(utime);
                                }
                                dao.update(recentlyVisit);
                            } else {
                                // New rows get ctime from the decoded payload, utime from the
                                // server mtime, the raw server filename as path, and type 2.
                                SeeRecentlyVisit seeRecently = new SeeRecentlyVisit(baiDuNameInfo.getName(), baiDuNameInfo.getCtime(), item.getServer_mtime(), item.getFs_id(), item.getServer_filename(), 2);
                                dao.create(seeRecently);
                            }
                            break;
                        case 2:
                            if (recentlyVisit != null) {
                                // A bdtype 2 entry removes local rows only when the server copy is
                                // newer. An fs_id with no local row is ignored.
                                long utime = item.getServer_mtime();
                                if (utime > recentlyVisit.getUtime()) {
                                    // 已删除
                                    deleteByBaiDuFsId(recentlyVisit.getFs_id());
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
     * Skips creation when a row with the same name exists. Returns the stored encoded path when
     * one row is created, and null when info is null, the name exists, create reports another
     * count, or an SQLException occurs.
     */
    public String insertSimpleToInfo(ItemFavoritesInfo info) {
        String path = null;
        if (info != null) {
            try {
                SeeRecentlyVisit recentlyVisit = queryForName(info.getName());
                if (recentlyVisit == null) {
                    ItemBaiDuNameRecentlyInfo baiDuNameInfo = new ItemBaiDuNameRecentlyInfo(info.getName(), TimeUtil.getTime(), TimeUtil.getTime(), 0);
                    // The path column stores the JsonZipUtil encoding of a payload with the name,
                    // the current time twice and bdtype 0. The other columns come from info.
                    SeeRecentlyVisit seeRecently = new SeeRecentlyVisit(info.getName(), info.getCtime(), info.getUtime(), info.getFs_id(), JsonZipUtil.zipPath4Recently(baiDuNameInfo), info.getType());
                    Dao<SeeRecentlyVisit, Integer> dao = getSeeRecentlyVisitDao();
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

    /**
     * 根据path查询
     */
    public SeeRecentlyVisit queryForBaiDuPath(String path) throws SQLException {
        Dao<SeeRecentlyVisit, Integer> dao = getSeeRecentlyVisitDao();
        return dao.queryBuilder().where().eq(COLUMNNAME_PATH, path).queryForFirst();
    }

    /**
     * 根据名称查询
     */
    public SeeRecentlyVisit queryForName(String name) throws SQLException {
        Dao<SeeRecentlyVisit, Integer> dao = getSeeRecentlyVisitDao();
        return dao.queryBuilder().where().eq(COLUMNNAME_NAME, name).queryForFirst();
    }

    /**
     * 根据fs_id查询
     */
    public SeeRecentlyVisit queryForFsId(long fsId) throws SQLException {
        Dao<SeeRecentlyVisit, Integer> dao = getSeeRecentlyVisitDao();
        return dao.queryBuilder().where().eq(COLUMNNAME_FSID, fsId).queryForFirst();
    }

    /**
     * 根据id查询
     */
    public SeeRecentlyVisit queryForBaiDuPath(int id) throws SQLException {
        // Despite the name, this int overload matches the id column.
        Dao<SeeRecentlyVisit, Integer> dao = getSeeRecentlyVisitDao();
        return dao.queryBuilder().where().eq(COLUMNNAME_ID, id).queryForFirst();
    }

    /**
     * 查询前5最近记录
     * 查询type非3的值
     */
    public List<SeeRecentlyVisit> queryFiveList() {
        List<SeeRecentlyVisit> list = null;
        try {
            Dao<SeeRecentlyVisit, Integer> dao = getSeeRecentlyVisitDao();
            // At most five rows, newest ctime first. Types 0, 1 and 2 pass and any other type,
            // including 3, is excluded. Returns null only after an SQLException.
            list = dao.queryBuilder().limit(5L).orderBy(COLUMNNAME_CTIME, false).where().eq(COLUMNNAME_TYPE, 0).or().eq(COLUMNNAME_TYPE, 1).or().eq(COLUMNNAME_TYPE, 2).query();
        } catch (SQLException e) {

        }
        return list;

    }

    public List<SeeRecentlyVisit> queryAllList() {
        List<SeeRecentlyVisit> list = null;
        try {
            Dao<SeeRecentlyVisit, Integer> dao = getSeeRecentlyVisitDao();
            // Same filter and order as queryFiveList, without the limit.
            list = dao.queryBuilder().orderBy(COLUMNNAME_CTIME, false).where().eq(COLUMNNAME_TYPE, 0).or().eq(COLUMNNAME_TYPE, 1).or().eq(COLUMNNAME_TYPE, 2).query();
        } catch (SQLException e) {

        }
        return list;
    }

    public List<SeeRecentlyVisit> queryList(int type) {
        List<SeeRecentlyVisit> list = null;
        try {
            Dao<SeeRecentlyVisit, Integer> dao = getSeeRecentlyVisitDao();
            // Matches one exact type, so type 3 rows can be listed here.
            list = dao.queryBuilder().orderBy(COLUMNNAME_CTIME, false).where().eq(COLUMNNAME_TYPE, type).query();
        } catch (SQLException e) {

        }
        return list;
    }

    /**
     * 更新fs_id
     */
    public boolean updataForBaiDuFsId(String path, long fsId) throws SQLException {
        // SQLException propagates to the caller. Returns false for an unknown path, and true only
        // when the update reports one row.
        Dao<SeeRecentlyVisit, Integer> dao = getSeeRecentlyVisitDao();
        SeeRecentlyVisit recentlyVisit = dao.queryBuilder().where().eq(COLUMNNAME_PATH, path).queryForFirst();
        if (recentlyVisit != null) {
            recentlyVisit.setFs_id(fsId);
            recentlyVisit.setUtime(TimeUtil.getTime());
            int result = dao.update(recentlyVisit);
            if (result == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新类型
     */
    public void updataForBaiDuType(String path, int type) {
        try {
            // Only the first row with this path is retyped. Errors are printed and not thrown.
            Dao<SeeRecentlyVisit, Integer> dao = getSeeRecentlyVisitDao();
            SeeRecentlyVisit recentlyVisit = dao.queryBuilder().where().eq(COLUMNNAME_PATH, path).queryForFirst();
            if (recentlyVisit != null) {
                recentlyVisit.setType(type);
                recentlyVisit.setUtime(TimeUtil.getTime());
                dao.update(recentlyVisit);
            }
        } catch (SQLException e) {

            e.printStackTrace();
        }

    }

    /**
     * 更新类型
     */
    public SeeRecentlyVisit preUpdataForBaiDuType(ItemFavoritesInfo info) {
        try {
            Dao<SeeRecentlyVisit, Integer> dao = getSeeRecentlyVisitDao();
            // The row is found by info's id, then given type 1, the current time and info's name.
            SeeRecentlyVisit recentlyVisit = dao.queryBuilder().where().eq("id", info.getId()).queryForFirst();
            if (recentlyVisit != null) {
                recentlyVisit.setType(1);
                recentlyVisit.setUtime(TimeUtil.getTime());
                recentlyVisit.setName(info.getName());
                // The path payload is decoded and re-encoded with bdtype 1, the current time and
                // the new name, keeping it in step with the columns.
                ItemBaiDuNameRecentlyInfo baiDuNameInfo = JsonZipUtil.unZipPath2Recently(recentlyVisit.getPath());
                baiDuNameInfo.setBdtype(1);
                baiDuNameInfo.setUtime(TimeUtil.getTime());
                baiDuNameInfo.setName(recentlyVisit.getName());
                recentlyVisit.setPath(JsonZipUtil.zipPath4Recently(baiDuNameInfo));
                dao.update(recentlyVisit);
                return recentlyVisit;
            }
        } catch (SQLException e) {

        }
        return null;
    }

    /**
     * 删除
     */
    public long preDeleteByBaiDuPath(int id) {
        long fs_id = 0;
        try {
            Dao<SeeRecentlyVisit, Integer> dao = getSeeRecentlyVisitDao();
            SeeRecentlyVisit recentlyVisit = dao.queryBuilder().where().eq(COLUMNNAME_ID, id).queryForFirst();
            if (recentlyVisit != null) {
                // The row stays in the table with type 3, so queryFiveList and queryAllList hide
                // it. The returned fs_id is 0 when the id is unknown or SQL fails.
                recentlyVisit.setType(3);
                recentlyVisit.setUtime(TimeUtil.getTime());
                dao.update(recentlyVisit);
                fs_id = recentlyVisit.getFs_id();
            }
        } catch (SQLException e) {

        }
        return fs_id;
    }

    /**
     * 删除
     */
    public boolean deleteByBaiDuFsId(long fsId) {
        List<SeeRecentlyVisit> list;
        try {
            Dao<SeeRecentlyVisit, Integer> dao = getSeeRecentlyVisitDao();
            // Every row with this fs_id is deleted in one call. The result is true only when the
            // delete count equals the number found, and false when none match or an SQLException
            // is caught.
            list = dao.queryBuilder().where().eq(COLUMNNAME_FSID, fsId).query();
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
