/*
 * Tests the ORM DAO layer against a Robolectric application, covering the favorite, history,
 * search and engine tables, each reached through its own DAO built on the application context.
 * Favorite rows are seeded through the raw ORMLite Dao. The DAO's merge, soft-delete, paging and
 * home-flag methods are then called, and rows are read back by fs_id or by page. Server listings
 * are faked as ItemFileInfo objects whose filename carries a record packed by JsonZipUtil. The
 * counts asserted assume each test starts with empty tables, except the engine table, which the
 * engine test expects to be filled already.
 */
package com.galrafen.browserapp.data.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galrafen.browserapp.item.ItemBaiDuNameJsonInfo;
import com.galrafen.browserapp.item.ItemBaiDuNameRecentlyInfo;
import com.galrafen.browserapp.item.ItemFavoritesInfo;
import com.galrafen.browserapp.item.ItemFileInfo;
import com.galrafen.browserapp.utils.JsonZipUtil;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new DAO is made per test, since JUnit creates one instance of the class for each test
     * method.
     */
    private final SeeFavoritesDao favorites = new SeeFavoritesDao(context);

    /** A listed netdisk file, as Gson reads it from a list reply. */
    private static ItemFileInfo file(long fsId, String name, long mtime) {
        // Gson maps the keys fs_id, server_filename and server_mtime onto ItemFileInfo. The name
        // becomes the server filename, which is where the merge looks for a packed record, so
        // plain text there takes the skip path.
        return new Gson().fromJson("{\"fs_id\":" + fsId + ",\"server_filename\":\"" + name + "\",\"server_mtime\":" + mtime + "}", ItemFileInfo.class);
    }

    private static String fav(String name, int bdtype) {
        // Packs a record whose two numeric fields are both 7 and whose last argument is the
        // bdtype. The fresh-row check below expects ctime 7, so a created row takes its ctime from
        // this record rather than from server_mtime.
        return JsonZipUtil.zipPath(new ItemBaiDuNameJsonInfo("0", "http://" + name + ".example/", name, 7, 7, bdtype));
    }

    private SeeFavorites addFavorite(String name, long ctime, long utime, long fsId) throws Exception {
        // Each seeded row stores the packed record of its own name, with bdtype 0, as its path.
        // The id that create fills in is read later by the soft-delete and home tests.
        SeeFavorites f = new SeeFavorites("0", "http://" + name + ".example/", name, ctime, utime, fsId, fav(name, 0), 0, 0);
        favorites.getSeeFavoritesDao().create(f);
        return f;
    }

    @Test
    public void listedPageMergesByBdtypeAndMtime() throws Exception {
        // Local utimes are compared with server_mtime: row 11 has 100 against 200, row 12 has 300
        // against 300, row 13 has 100 against 200, and row 14 has 500 against 200.
        addFavorite("old", 1, 100, 11);
        addFavorite("keep", 1, 300, 12);
        addFavorite("gone", 1, 100, 13);
        addFavorite("newer", 1, 500, 14);
        favorites.insert(Arrays.asList(
                file(11, fav("renamed", 1), 200),   // server newer: takes its fields
                file(12, fav("other", 1), 300),     // same time: local stays
                file(13, fav("gone", 2), 200),      // deleted on the server later: row goes
                file(14, fav("newer", 2), 200),     // deleted before the local change: row stays
                file(15, fav("fresh", 0), 250),     // new on the server: row made
                file(16, "not-a-record", 250)));    // not a packed record: skipped

        // Row 11 is expected to carry the server's name, path and utime 200, and its type becomes
        // 2 although the packed bdtype was 1.
        SeeFavorites a = favorites.queryForFsId(11);
        assertEquals("renamed", a.getName());
        assertEquals(fav("renamed", 1), a.getPath());
        assertEquals(2, a.getType());
        assertEquals(200, a.getUtime());
        assertEquals("keep", favorites.queryForFsId(12).getName());
        assertNull(favorites.queryForFsId(13));
        assertNotNull(favorites.queryForFsId(14));
        // Row 15 did not exist locally, so its url and ctime 7 come from the packed record and its
        // utime 250 from server_mtime.
        SeeFavorites e = favorites.queryForFsId(15);
        assertEquals("http://fresh.example/", e.getUrl());
        assertEquals(2, e.getType());
        assertEquals(7, e.getCtime());
        assertEquals(250, e.getUtime());
        assertNull(favorites.queryForFsId(16));
        // Four rows remain, 11, 12, 14 and 15; row 13 was removed and row 16 never written.
        assertEquals(4, favorites.getSeeFavoritesDao().countOf());

        // The visit and search tables follow the same rules with their shorter records.
        SeeRecentlyEarchDao searches = new SeeRecentlyEarchDao(context);
        // The search row for fs_id 21 is expected to be gone after the merge, and fs_id 22 to be
        // created with ctime 8 taken from its packed record.
        searches.getSeeRecentlyEarchDao().create(new SeeRecentlyEarch("q1", 1, 100, 21, "x", 2));
        searches.insert(Arrays.asList(
                file(21, JsonZipUtil.zipPath4Recently(new ItemBaiDuNameRecentlyInfo("q1", 1, 150, 2)), 150),
                file(22, JsonZipUtil.zipPath4Recently(new ItemBaiDuNameRecentlyInfo("q2", 8, 150, 0)), 150)));
        assertNull(searches.queryForFsId(21));
        assertEquals("q2", searches.queryForFsId(22).getName());
        assertEquals(8, searches.queryForFsId(22).getCtime());
    }

    @Test
    public void softDeleteHidesRowAndReturnsFsId() throws Exception {
        SeeFavorites f = addFavorite("a", 5, 5, 77);
        addFavorite("b", 6, 6, 78);
        // preDeleteByBaiDuPath takes the row id and returns that row's fs_id, here 77; an id with
        // no row returns 0.
        assertEquals(77, favorites.preDeleteByBaiDuPath(f.getId()));
        // The soft-deleted row is kept in the table with type 3 but no longer appears in the page
        // query, so one of the two rows is shown.
        List<SeeFavorites> shown = favorites.queryAllList4Limit(0);
        assertEquals(1, shown.size());
        assertEquals("b", shown.get(0).getName());
        assertEquals(3, favorites.queryForFsId(77).getType());
        assertEquals(0, favorites.preDeleteByBaiDuPath(9999));

        SeeHistoricalDataDao history = new SeeHistoricalDataDao(context);
        // insertSimpleToInfo returns the path it stored, which then serves as the lookup key for
        // the new history row.
        String path = history.insertSimpleToInfo(new ItemFavoritesInfo(0, "0", "http://h.example/", "h", 5, 5, 0));
        SeeHistoricalData h = history.queryForBaiDuPath(path);
        history.preDeleteByBaiDuPath(h.getId());
        // The history DAO hides its soft-deleted row from the page query in the same way.
        assertTrue(history.queryAllList4Limit(0).isEmpty());
    }

    @Test
    public void pagesOf25NewestFirst() throws Exception {
        for (int i = 1; i <= 30; i++) addFavorite("p" + i, i, i, 0);
        // The argument is an offset. Offset 0 returns ctime 30 down to 6, which is 25 rows, and
        // offset 25 returns the remaining ctime 5 down to 1.
        List<SeeFavorites> first = favorites.queryAllList4Limit(0);
        assertEquals(25, first.size());
        assertEquals(30, first.get(0).getCtime());
        assertEquals(6, first.get(24).getCtime());
        List<SeeFavorites> second = favorites.queryAllList4Limit(25);
        assertEquals(5, second.size());
        assertEquals(5, second.get(0).getCtime());
        assertEquals(1, second.get(4).getCtime());
    }

    @Test
    public void atMostFourHomeFavorites() throws Exception {
        int[] ids = new int[5];
        for (int i = 0; i < 5; i++) ids[i] = addFavorite("h" + i, i, i, 0).getId();
        // updataForIsHome returns true while fewer than four rows are flagged and false for a
        // fifth. Of the five rows, queryAllList returns the four flagged ones.
        for (int i = 0; i < 4; i++) assertTrue(favorites.updataForIsHome(ids[i], 1));
        assertFalse(favorites.updataForIsHome(ids[4], 1));
        assertEquals(4, favorites.queryAllList().size());
        // Clearing the flag on one row frees a place, so the fifth row can then be flagged and the
        // count stays at four.
        assertTrue(favorites.updataForIsHome(ids[0], 0));
        assertTrue(favorites.updataForIsHome(ids[4], 1));
        assertEquals(4, favorites.queryAllList().size());
    }

    @Test
    public void repeatedSearchStoredOnce() {
        SeeRecentlyEarchDao searches = new SeeRecentlyEarchDao(context);
        assertNotNull(searches.insertSimpleToInfo(new ItemFavoritesInfo("kotlin", 1, 1, 0)));
        // A second search with the same text returns null and adds no row, even though its numbers
        // differ.
        assertNull(searches.insertSimpleToInfo(new ItemFavoritesInfo("kotlin", 2, 2, 0)));
        assertEquals(1, searches.queryAllList().size());
    }

    @Test
    public void selectedEngineSwitches() throws Exception {
        SeeSearchEnginesDao engines = new SeeSearchEnginesDao(context);
        // queryIsOne returns the selected engine, and a row with this name is selected before any
        // change is made.
        assertEquals("百度", engines.queryIsOne().getEnginesName());
        SeeSearchEngines bing = engines.getSeeSearchEnginesDao().queryForEq("enginesName", "必应").get(0);
        // editSelection selects by id and leaves exactly one row with enginesSelection 1.
        engines.editSelection(bing.getId());
        assertEquals(bing.getId(), engines.queryIsOne().getId());
        assertEquals(1, engines.getSeeSearchEnginesDao().queryForEq("enginesSelection", 1).size());
    }
}
