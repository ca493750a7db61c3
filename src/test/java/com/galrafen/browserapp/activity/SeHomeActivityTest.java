/*
 * Builds SeHomeActivity with Robolectric and checks where its views lead: launcher resolution, the
 * fixed site tiles, buttons that start screens or add popups, the home favorite slots read from
 * SeeFavoritesDao, the long-press edit mode and QR scan results. A click that opens a page puts
 * its URL into WebHelper.webUrl and starts SeCommonWebActivity, so tests read both; FreshWindows
 * empties those static lists around each test.
 */
package com.galrafen.browserapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrafen.browserapp.FreshWindows;
import com.galrafen.browserapp.R;
import com.galrafen.browserapp.SeeBrowserApplication;
import com.galrafen.browserapp.data.enumdata.EnumUrlType;
import com.galrafen.browserapp.data.orm.SeeFavoritesDao;
import com.galrafen.browserapp.item.ItemFavoritesInfo;
import com.galrafen.browserapp.utils.SharedPreferenceUtil;
import com.galrafen.browserapp.utils.WebHelper;
import com.galrafen.browserapp.view.MentPopup;
import com.galrafen.browserapp.view.MultipleWinDowsPopup;
import com.galrafen.browserapp.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SeHomeActivityTest {
    @Rule
    public final FreshWindows freshWindows = new FreshWindows();

    private ActivityController<SeHomeActivity> controller;
    private SeHomeActivity home;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private void open() {
        controller = Robolectric.buildActivity(SeHomeActivity.class).setup();
        home = controller.get();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private int vis(int id) {
        return home.findViewById(id).getVisibility();
    }

    private String click(int id) {
        // Idles the main looper so handlers that post their work run, then pops the next started
        // intent; null means the click started no activity, as for the popups.
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static int homeFavorite(Context context, String name, String url) throws Exception {
        SeeFavoritesDao dao = new SeeFavoritesDao(context);
        // The insert returns a path that is looked up again to get the generated row id, which
        // updataForIsHome then uses to set the home flag to 1.
        String path = dao.insertSimpleToInfo(new ItemFavoritesInfo(0, "0", url, name, 1L, 1L, 0));
        int id = dao.queryForBaiDuPath(path).getId();
        dao.updataForIsHome(id, 1);
        return id;
    }

    @Test
    public void launcherShowsHomeScreen() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SeeBrowserApplication);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(SeHomeActivity.class.getName(), launcher.activityInfo.name);

        controller = Robolectric.buildActivity(SeHomeActivity.class,
                main.setClassName(app, launcher.activityInfo.name)).setup();
        home = controller.get();
        assertEquals("搜索或输入网址", text(R.id.tv_search_hint));
        // On a first start with no home favorites the engine row and the favorites block are
        // hidden while the fifth top tile shows.
        assertEquals(View.GONE, vis(R.id.rl_engines));
        assertEquals(View.VISIBLE, vis(R.id.rl_top_4));
        assertEquals(View.GONE, vis(R.id.cl_bbb));
    }

    @Test
    public void tilesOpenTheirSitesInTheCurrentWindow() {
        open();
        int[] tiles = {R.id.rl_top_0, R.id.rl_top_1, R.id.rl_top_2, R.id.rl_top_3};
        // Each of the four tiles opens its EnumUrlType URL by index, and webUrl holds one URL
        // after every click, so a tile replaces the current window's URL instead of adding a
        // window.
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(SeCommonWebActivity.class.getName(), click(tiles[i]));
            assertEquals(1, WebHelper.webUrl.size());
            assertEquals(EnumUrlType.getUrl(i), WebHelper.webUrl.get(0));
        }
    }

    @Test
    public void buttonsOpenTheirScreensAndPopups() {
        open();
        assertEquals(SeSearchEnginesActivity.class.getName(), click(R.id.rl_top_4));
        assertEquals(SeSearchEnginesActivity.class.getName(), click(R.id.rl_engine));
        assertEquals(SeRecordActivity.class.getName(), click(R.id.iv_record));
        assertEquals(SeSearchActivity.class.getName(), click(R.id.rl_home_search));

        ViewGroup content = home.findViewById(android.R.id.content);
        // The window button starts no activity but adds a MultipleWinDowsPopup as the content
        // view's last child; it is dismissed so the menu popup is the last child after the next
        // click.
        assertNull(click(R.id.iv_multiple_window));
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof MultipleWinDowsPopup);
        ((MultipleWinDowsPopup) content.getChildAt(content.getChildCount() - 1)).dismiss();
        assertNull(click(R.id.iv_sehome_more));
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof MentPopup);
    }

    @Test
    public void homeFavoritesFillSlotsAndOpen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        homeFavorite(app, "一", "http://127.0.0.1/1");
        homeFavorite(app, "二", "http://127.0.0.1/2");
        homeFavorite(app, "三", "http://127.0.0.1/3");
        open();
        // Favorites fill the slots from 5 in insertion order, so the second and third sit in slots
        // 6 and 7 and the empty slot 8 is INVISIBLE, keeping its space.
        assertEquals(View.VISIBLE, vis(R.id.cl_bbb));
        assertEquals("二", text(R.id.tv_fv6));
        assertEquals("三", text(R.id.tv_fv7));
        assertEquals(View.INVISIBLE, vis(R.id.rl_top_8));

        assertEquals(SeCommonWebActivity.class.getName(), click(R.id.rl_top_6));
        assertEquals("http://127.0.0.1/2", WebHelper.webUrl.get(0));

        // a favorite put on home elsewhere shows when home comes back
        homeFavorite(app, "四", "http://127.0.0.1/4");
        // The fourth favorite shows only after restart and resume, so the slots are read again
        // when the screen comes back.
        controller.pause().stop().restart().resume();
        assertEquals("四", text(R.id.tv_fv8));
    }

    @Test
    public void longPressTogglesBadgesThatTakeFavoritesOffHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        int first = homeFavorite(app, "一", "http://127.0.0.1/1");
        homeFavorite(app, "二", "http://127.0.0.1/2");
        open();
        assertEquals(View.GONE, vis(R.id.iv_delete5));
        // A long press on a top tile turns on edit mode, which shows the delete badges on the
        // favorite slots.
        home.findViewById(R.id.rl_top_0).performLongClick();
        assertEquals(View.VISIBLE, vis(R.id.iv_delete5));

        // Deleting slot 5 clears the first favorite's home flag and shifts the second into slot 5,
        // leaving slot 6 empty; a second delete empties the block, which hides it.
        home.findViewById(R.id.iv_delete5).performClick();
        assertEquals("二", text(R.id.tv_fv5));
        assertEquals(View.INVISIBLE, vis(R.id.rl_top_6));
        assertEquals(0, new SeeFavoritesDao(app).queryForBaiDuPath(first).getIsHome());
        home.findViewById(R.id.iv_delete5).performClick();
        assertEquals(View.GONE, vis(R.id.cl_bbb));

        // Back first leaves edit mode, then closes the screen as usual
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown returns true when Back is used to leave edit mode, and the activity keeps
        // running.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(View.GONE, vis(R.id.iv_delete5));
        assertFalse(home.isFinishing());
        home.findViewById(R.id.rl_top_3).performLongClick();
        controller.pause().resume();
        assertEquals(View.GONE, vis(R.id.iv_delete8));
    }

    /**
     * Clicks the scan button, which must start CaptureActivity, then returns a result under the
     * qr_scan_result extra; a null text sends no extra at all.
     */
    private void scan(int resultCode, String text) {
        assertEquals(CaptureActivity.class.getName(), click(R.id.iv_saoma));
        Intent data = new Intent();
        if (text != null) data.putExtra("qr_scan_result", text);
        shadowOf(home).receiveResult(new Intent(home, CaptureActivity.class), resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void qrScanOpensUrlSearchesTextAndRejectsEmpty() {
        open();
        scan(Activity.RESULT_OK, "127.0.0.1/qr");
        assertEquals(SeCommonWebActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("http://127.0.0.1/qr", WebHelper.webUrl.get(0));

        // Plain text is searched instead; the engine follows the sb_pure_mode preference, and the
        // unset default and false give different search URLs.
        scan(Activity.RESULT_OK, "hello");
        assertNotNull(shadowOf(home).getNextStartedActivity());
        assertEquals("https://search.example/query/search=hello&pn=1&mobile=0", WebHelper.webUrl.get(0));

        SharedPreferenceUtil.put(RuntimeEnvironment.getApplication(), "sb_pure_mode", false);
        scan(Activity.RESULT_OK, "hello");
        assertEquals("https://www.baidu.com/s?wd=hello", WebHelper.webUrl.get(0));
        // Drops the intent from this scan so the cancelled scan below can be checked for starting
        // nothing.
        shadowOf(home).getNextStartedActivity();

        // A cancelled result is ignored with no toast, while an OK result with empty text shows
        // the invalid-code toast and opens nothing.
        scan(Activity.RESULT_CANCELED, "ignored");
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        scan(Activity.RESULT_OK, "");
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("二维码无效", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTextToast)).getText().toString());
    }
}
