/*
 * Runs the cloud sync path against a local NetdiskServer. setUp adds an interceptor for the
 * server's port to the OkGo client, so uploads, renames, deletes and folder queries from
 * BaiDuStorageImpl or from screens land there and can be counted and listed. Results arrive
 * asynchronously, so waitFor polls each condition while idling the main looper so posted callbacks
 * can run. Login state lives in ConstantData, set by login() or through the settings screen, and
 * tearDown clears it after each test.
 */
package com.galrafen.browserapp.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.api.Baidu;
import com.galrafen.browserapp.FreshWindows;
import com.galrafen.browserapp.R;
import com.galrafen.browserapp.activity.SeEditActivity;
import com.galrafen.browserapp.activity.SeSearchActivity;
import com.galrafen.browserapp.activity.SeSetUpHomeActivity;
import com.galrafen.browserapp.data.ConstantData;
import com.galrafen.browserapp.data.orm.SeeFavorites;
import com.galrafen.browserapp.data.orm.SeeFavoritesDao;
import com.galrafen.browserapp.data.orm.SeeRecentlyEarch;
import com.galrafen.browserapp.data.orm.SeeRecentlyEarchDao;
import com.galrafen.browserapp.data.orm.SeeRecentlyVisit;
import com.galrafen.browserapp.data.orm.SeeRecentlyVisitDao;
import com.galrafen.browserapp.item.ItemBaiDuNameJsonInfo;
import com.galrafen.browserapp.item.ItemFavoritesInfo;
import com.galrafen.browserapp.item.ItemFileInfo;
import com.galrafen.browserapp.utils.JsonZipUtil;
import com.galrafen.browserapp.utils.SharedPreferenceUtil;
import com.galrafen.netdisk.NetdiskServer;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    @Rule
    public final FreshWindows freshWindows = new FreshWindows();

    /**
     * Root folder on the server; the tests list its favorites, search and visit subfolders.
     */
    private static final String ROOT = "/apps/SeeBrowser";
    private final Context context = RuntimeEnvironment.getApplication();
    private NetdiskServer server;
    /**
     * Set to false by a test that stops the server itself, so tearDown does not stop it twice.
     */
    private boolean running;

    /**
     * Lets waitFor conditions throw checked exceptions from the DAO queries in their lambdas.
     */
    interface Cond {
        boolean ok() throws Exception;
    }

    @Before
    public void setUp() throws Exception {
        server = new NetdiskServer();
        server.start();
        running = true;
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder()
                .addInterceptor(NetdiskServer.redirect(server.port())).build());
        // Recording is on so that searches and visits get local rows to sync.
        SharedPreferenceUtil.put(context, "sb_no_trace", false);
    }

    @After
    public void tearDown() {
        if (running) server.stop();
        ConstantData.setIsLogin(false);
        ConstantData.setAccessToken(null);
        ConstantData.setUserInfo(null);
    }

    /**
     * Polls every 20 ms for up to 8 seconds. Each round first idles the main looper so callbacks
     * run before the condition is read, and the test fails with "timed out" once the deadline
     * passes.
     */
    private static void waitFor(Cond cond) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.ok()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Marks the app logged in with token tok, the same value the direct requests below send,
     * without going through the login screen.
     */
    private static void login() {
        ConstantData.setIsLogin(true);
        ConstantData.setAccessToken("tok");
    }

    private static void search(String text) {
        SeSearchActivity a = Robolectric.buildActivity(SeSearchActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.ed_search)).setText(text);
        a.findViewById(R.id.tv_dismiss_or_search).performClick();
    }

    /** Uploads a visit the way the app does and waits for its row to hold the server's fs_id. */
    private SeeRecentlyVisit uploadedVisit(String url) throws Exception {
        SeeRecentlyVisitDao dao = new SeeRecentlyVisitDao(context);
        String path = dao.insertSimpleToInfo(new ItemFavoritesInfo(url, 1, 1, 0));
        new BaiDuStorageImpl().upLoad(3, path);
        // insertSimpleToInfo returns the path the row is known by. fs_id stays 0 until the
        // upload's result is written back, so a nonzero id means the round trip is done.
        waitFor(() -> dao.queryForBaiDuPath(path).getFs_id() != 0);
        return dao.queryForBaiDuPath(path);
    }

    @Test
    public void loginInSettingsThenLogout() throws Exception {
        // The server reports alice as the user name. Login counts as done once the logged-in
        // section shows and the root holds four folders.
        server.userName = "alice";
        SeSetUpHomeActivity a = Robolectric.buildActivity(SeSetUpHomeActivity.class).setup().get();
        a.findViewById(R.id.iv_no_login).performClick();
        waitFor(() -> a.findViewById(R.id.cl_already_login).getVisibility() == View.VISIBLE
                && server.names(ROOT).size() == 4);
        // The token kept by the Baidu SDK's token manager must be the one saved under the token
        // preference and in ConstantData.
        String token = new Baidu("key", context).getAccessTokenManager().getAccessToken();
        assertEquals(token, SharedPreferenceUtil.get(context, "token", ""));
        assertEquals(token, ConstantData.getAccessToken());
        assertEquals(true, SharedPreferenceUtil.get(context, "loginStatus", false));
        assertEquals("alice", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("alice", SharedPreferenceUtil.get(context, "baidu_name", ""));
        assertEquals(View.GONE, a.findViewById(R.id.iv_no_login).getVisibility());
        assertEquals(Arrays.asList("favorites", "history", "search", "visit"), server.names(ROOT));

        // Logging out needs the confirming tap on tv_ok. Afterwards ConstantData, the loginStatus
        // preference and the SDK token are cleared and the screen finishes.
        a.findViewById(R.id.tv_out_login).performClick();
        a.findViewById(R.id.tv_ok).performClick();
        assertFalse(ConstantData.getIsLogin());
        assertNull(ConstantData.getAccessToken());
        assertNull(ConstantData.getUserInfo());
        assertEquals(false, SharedPreferenceUtil.get(context, "loginStatus", true));
        assertNull(new Baidu("key", context).getAccessTokenManager().getAccessToken());
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchWhileLoggedInReachesServer() throws Exception {
        login();
        search("kotlin");
        SeeRecentlyEarchDao dao = new SeeRecentlyEarchDao(context);
        waitFor(() -> dao.queryForName("kotlin").getFs_id() != 0);
        SeeRecentlyEarch row = dao.queryForName("kotlin");
        // A synced row's type goes from 0 to 2, and its file name on the server is the row's path.
        assertEquals(2, row.getType());
        assertEquals(Collections.singletonList(row.getPath()), server.names(ROOT + "/search"));
        assertEquals(3, server.requestCount()); // precreate, upload, create
    }

    @Test
    public void renamingFavoriteRenamesServerFile() throws Exception {
        login();
        SeeFavoritesDao dao = new SeeFavoritesDao(context);
        // The favorite is uploaded first so it has an fs_id for the rename to refer to.
        String path = dao.insertSimpleToInfo(new ItemFavoritesInfo(0, "0", "http://a.example/", "A", 1, 1, 0));
        new BaiDuStorageImpl().upLoad(1, path);
        waitFor(() -> dao.queryForBaiDuPath(path).getFs_id() != 0);
        int id = dao.queryForBaiDuPath(path).getId();

        SeEditActivity a = Robolectric.buildActivity(SeEditActivity.class,
                new Intent(context, SeEditActivity.class).putExtra("id", id)).setup().get();
        EditText name = a.findViewById(R.id.ed_name);
        assertEquals("A", name.getText().toString());
        name.setText("B");
        // The tap on ic_three_delete stores the new name and gives the row a new path. The server
        // folder must then hold exactly that one name, so the old file was renamed rather than a
        // second one added.
        a.findViewById(R.id.ic_three_delete).performClick();
        String renamed = dao.queryForBaiDuPath(id).getPath();
        waitFor(() -> server.names(ROOT + "/favorites").equals(Collections.singletonList(renamed))
                && dao.queryForBaiDuPath(id).getType() == 2);
        // The server file name encodes the record itself, so decoding it gives the new name B with
        // the url and bdtype kept.
        ItemBaiDuNameJsonInfo json = JsonZipUtil.unZipPath(renamed);
        assertEquals("B", json.getName());
        assertEquals("http://a.example/", json.getUrl());
        assertEquals(1, json.getBdtype());
        assertEquals("B", dao.queryForBaiDuPath(id).getName());
    }

    @Test
    public void clearingVisitsMarksServerFilesDeleted() throws Exception {
        login();
        uploadedVisit("http://a.example");
        uploadedVisit("http://b.example");
        SeSearchActivity a = Robolectric.buildActivity(SeSearchActivity.class).setup().get();
        // While logged in, clearing visits eventually removes the local rows, yet both server
        // files remain, each with a decoded bdtype of 2.
        a.findViewById(R.id.iv_visit_delete).performClick();
        SeeRecentlyVisitDao dao = new SeeRecentlyVisitDao(context);
        waitFor(() -> dao.getSeeRecentlyVisitDao().countOf() == 0);
        List<String> names = server.names(ROOT + "/visit");
        assertEquals(2, names.size());
        for (String n : names) assertEquals(2, JsonZipUtil.unZipPath2Recently(n).getBdtype());
    }

    @Test
    public void queryReturnsWholeFolderAcrossPages() throws Exception {
        login();
        OkHttpClient client = new OkHttpClient();
        // 1001 folders are created directly through the server's create endpoint, bypassing the
        // app, each named by zipPath from its record.
        for (int i = 0; i < 1001; i++) {
            String name = JsonZipUtil.zipPath(new ItemBaiDuNameJsonInfo("0", "http://s" + i + ".example/", "s" + i, i, i, 0));
            Request r = new Request.Builder()
                    .url("http://127.0.0.1:" + server.port() + "/rest/2.0/xpan/file?method=create&access_token=tok")
                    .post(new FormBody.Builder().add("path", ROOT + "/favorites/" + name).add("isdir", "1").build()).build();
            try (Response response = client.newCall(r).execute()) {
                assertTrue(response.isSuccessful());
            }
        }
        BaiDuStorageImpl storage = new BaiDuStorageImpl();
        List<List<ItemFileInfo>> got = new ArrayList<>();
        // Each mode must take exactly two requests and return all 1001 distinct fs_ids, so entries
        // split across the two requests are neither lost nor repeated.
        for (long t : new long[]{0, 1}) { // list, then listall after time t
            int before = server.requestCount();
            got.clear();
            storage.query(1, t, (ok, list) -> {
                assertTrue(ok);
                got.add(list);
            });
            waitFor(() -> !got.isEmpty());
            Set<Long> ids = new HashSet<>();
            for (ItemFileInfo f : got.get(0)) ids.add(f.getFs_id());
            assertEquals(1001, ids.size());
            assertEquals(2, server.requestCount() - before);
        }
        SeeFavoritesDao dao = new SeeFavoritesDao(context);
        // Inserting the listing stores one row per entry. The last entry's row takes its url from
        // the decoded server file name and gets type 2, as synced rows do.
        dao.insert(got.get(0));
        assertEquals(1001, dao.getSeeFavoritesDao().countOf());
        ItemFileInfo last = got.get(0).get(1000);
        SeeFavorites row = dao.queryForFsId(last.getFs_id());
        assertEquals(JsonZipUtil.unZipPath(last.getServer_filename()).getUrl(), row.getUrl());
        assertEquals(2, row.getType());
    }

    @Test
    public void nothingSentWhileLoggedOut() throws Exception {
        // Not logged in, yet the search is still recorded locally because sb_no_trace is false.
        search("kotlin");
        SeeRecentlyEarch row = new SeeRecentlyEarchDao(context).queryForName("kotlin");
        BaiDuStorageImpl storage = new BaiDuStorageImpl();
        List<Object> got = new ArrayList<>();
        storage.upLoad(4, row.getPath());
        storage.query(4, 0, (ok, list) -> got.add(list));
        storage.rename(4, 1, row.getPath());
        storage.delete(4, 1);
        // There is nothing to wait for, so a fixed pause gives any background call time to reach
        // the server before the request count is checked; the query callback must never run.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.requestCount());
        assertTrue(got.isEmpty());
        row = new SeeRecentlyEarchDao(context).queryForName("kotlin");
        assertEquals(0, row.getType());
        assertEquals(0, row.getFs_id());
    }

    @Test
    public void serverErrorLeavesLocalRows() throws Exception {
        login();
        SeeRecentlyVisit uploaded = uploadedVisit("http://a.example");
        SeeRecentlyVisitDao dao = new SeeRecentlyVisitDao(context);
        String local = dao.insertSimpleToInfo(new ItemFavoritesInfo("http://b.example", 1, 1, 0));
        server.stop();
        running = false;
        // With the server stopped, each of the four calls below fails with one toast, counted from
        // the baseline taken here.
        int toasts = ShadowToast.shownToastCount();
        BaiDuStorageImpl storage = new BaiDuStorageImpl();
        List<Boolean> got = new ArrayList<>();
        storage.upLoad(3, local);
        storage.delete(3, uploaded.getFs_id());
        storage.rename(3, uploaded.getFs_id(), local);
        // The query callback runs once with ok false and a null list, so the one value recorded is
        // false.
        storage.query(3, 0, (ok, list) -> got.add(ok || list != null));
        waitFor(() -> ShadowToast.shownToastCount() - toasts == 4);
        assertEquals(Collections.singletonList(false), got);
        // The failed rename and delete leave the uploaded row's path, type and utime unchanged,
        // and the failed upload leaves the new row at type 0 and fs_id 0.
        SeeRecentlyVisit after = dao.queryForFsId(uploaded.getFs_id());
        assertEquals(uploaded.getPath(), after.getPath());
        assertEquals(uploaded.getType(), after.getType());
        assertEquals(uploaded.getUtime(), after.getUtime());
        SeeRecentlyVisit notSent = dao.queryForBaiDuPath(local);
        assertEquals(0, notSent.getType());
        assertEquals(0, notSent.getFs_id());
        assertEquals(2, dao.getSeeRecentlyVisitDao().countOf());
    }
}
