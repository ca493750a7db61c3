/*
 * Tests the multi-window popup, opened both from home and from the web page, against the static
 * window state in WebHelper: weblist holds one AgentWebFragment per window, webUrl the URLs and
 * indexList the current window. Each test starts a fresh home screen, opens the popup by tapping a
 * windows button, and finds it as the newest child of the screen's content view. The tests cover
 * adding up to nine windows, switching, closing one or all, the window-count icon on home, and
 * which screen starts when the chosen window has no page. Tests that stop home resume it again
 * before they end, since tearDown pauses it.
 */
package com.galrafen.browserapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.browserapp.FreshWindows;
import com.galrafen.browserapp.R;
import com.galrafen.browserapp.X5Settled;
import com.galrafen.browserapp.activity.SeCommonWebActivity;
import com.galrafen.browserapp.activity.SeHomeActivity;
import com.galrafen.browserapp.fragment.AgentWebFragment;
import com.galrafen.browserapp.fragment.AgentWebFragmentTest;
import com.galrafen.browserapp.utils.WebHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MultipleWinDowsPopupTest {
    @Rule
    public final X5Settled x5Settled = new X5Settled();
    @Rule
    public final FreshWindows freshWindows = new FreshWindows();

    private ActivityController<SeHomeActivity> homeController;
    private SeHomeActivity home;

    @Before
    public void setUp() {
        homeController = Robolectric.buildActivity(SeHomeActivity.class).setup();
        home = homeController.get();
    }

    @After
    public void tearDown() {
        homeController.pause().stop().destroy();
    }

    /** Taps the windows button of the screen and returns the popup shown over it. */
    private MultipleWinDowsPopup open(Activity activity, View button) {
        button.performClick();
        // Running the main looper first lets the click's posted work add the popup before the
        // content view is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (MultipleWinDowsPopup) content.getChildAt(content.getChildCount() - 1);
    }

    private MultipleWinDowsPopup open() {
        return open(home, home.findViewById(R.id.iv_multiple_window));
    }

    /** Taps home's first tile and opens the web page it starts, with home stopped behind it. */
    private ActivityController<SeCommonWebActivity> openFirstTile() {
        home.findViewById(R.id.rl_top_0).performClick();
        homeController.pause().stop();
        return Robolectric.buildActivity(SeCommonWebActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    private View row(MultipleWinDowsPopup popup, int position) {
        RecyclerView list = popup.findViewById(R.id.recycler_view);
        // Running the main looper lets the list bind its rows. The count check asserts one row per
        // window, so findViewHolderForAdapterPosition can find every row.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WebHelper.weblist.size(), list.getChildCount());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title(MultipleWinDowsPopup popup, int position) {
        return ((TextView) row(popup, position).findViewById(R.id.tv_title3)).getText().toString();
    }

    private int windowsIcon() {
        // The icon is identified by the resource it was created from; the tests expect
        // icon_multiple_N for N windows.
        return shadowOf(((ImageView) home.findViewById(R.id.iv_multiple_window)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void addsAWindowAndSwitchesToIt() {
        MultipleWinDowsPopup popup = open();
        // A window with no page is listed under the title SeeSeek.
        assertEquals("SeeSeek", title(popup, 0));
        popup.findViewById(R.id.iv_add_frg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(popup.getParent());
        assertEquals(2, WebHelper.weblist.size());
        assertEquals(1, WebHelper.indexList);
        // Adding closes the popup and makes the new window current, index 1 of 2, with the
        // two-window icon.
        assertEquals(R.mipmap.icon_multiple_2, windowsIcon());

        // a window with no page yet brings home back
        row(open(), 0).performClick();
        assertEquals(0, WebHelper.indexList);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SeHomeActivity.class.getName(), next.getComponent().getClassName());
        // The flag is tested by mask, so other flags on the intent do not matter.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void tileAfterTwoNewWindowsOpensInTheNewest() {
        open().findViewById(R.id.iv_add_frg).performClick();
        open().findViewById(R.id.iv_add_frg).performClick();
        home.findViewById(R.id.rl_top_0).performClick();
        // After two adds the newest window, index 2, is current, so the tile's page loads in
        // weblist entry 2 with the URL at webUrl index 2.
        assertEquals(2, WebHelper.indexList);
        ActivityController<SeCommonWebActivity> web = Robolectric.buildActivity(SeCommonWebActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        assertEquals(WebHelper.webUrl.get(2), shadowOf(AgentWebFragmentTest.inner(WebHelper.weblist.get(2))).getLastLoadedUrl());
        web.pause().stop().destroy();
    }

    @Test
    public void tenthWindowIsRefused() {
        // Eight adds on top of the first window make nine.
        for (int i = 1; i < 9; i++) {
            open().findViewById(R.id.iv_add_frg).performClick();
        }
        assertEquals(9, WebHelper.weblist.size());
        MultipleWinDowsPopup popup = open();
        // The tenth add is refused: the count stays at nine, the popup stays open, a custom toast
        // shows the limit text, and the icon stays at nine.
        popup.findViewById(R.id.iv_add_frg).performClick();
        assertEquals(9, WebHelper.weblist.size());
        assertTrue(popup.isAttachedToWindow());
        assertEquals("最多可以添加9个页面！", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTextToast)).getText().toString());
        assertEquals(R.mipmap.icon_multiple_9, windowsIcon());
    }

    @Test
    public void closesOneButNeverTheLastAndClosesAll() {
        open().findViewById(R.id.iv_add_frg).performClick();
        open().findViewById(R.id.iv_add_frg).performClick();
        AgentWebFragment first = WebHelper.weblist.get(0);
        AgentWebFragment third = WebHelper.weblist.get(2);
        // The URLs are replaced with three known ones so the deletion can be checked against them.
        WebHelper.webUrl.clear();
        WebHelper.webUrl.addAll(java.util.Arrays.asList("http://127.0.0.1/0", "http://127.0.0.1/1", "http://127.0.0.1/2"));
        MultipleWinDowsPopup popup = open();
        // Deleting row 1 of three drops the second fragment and its URL, moves the third window to
        // position 1, and lowers indexList from 2 to 1.
        row(popup, 1).findViewById(R.id.iv_delete).performClick();
        assertEquals(2, WebHelper.weblist.size());
        assertEquals(third, WebHelper.weblist.get(1));
        // each window keeps its own url and the current one stays in range
        assertEquals(java.util.Arrays.asList("http://127.0.0.1/0", "http://127.0.0.1/2"), WebHelper.webUrl);
        assertEquals(1, WebHelper.indexList);
        // Deleting row 1 leaves only the first window, at index 0; the next delete, of row 0, is
        // refused, so the first window stays.
        row(popup, 1).findViewById(R.id.iv_delete).performClick();
        row(popup, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(1, WebHelper.weblist.size());
        assertEquals(0, WebHelper.indexList);
        assertEquals(first, WebHelper.weblist.get(0));

        // An extra URL is added so that delete-all visibly clears webUrl.
        WebHelper.webUrl.add("http://127.0.0.1/a");
        // Delete-all leaves one new fragment rather than the old first one, an empty URL list,
        // index 0, and a single row titled SeeSeek.
        popup.findViewById(R.id.iv_delete_all).performClick();
        assertEquals(1, WebHelper.weblist.size());
        assertNotSame(first, WebHelper.weblist.get(0));
        assertTrue(WebHelper.webUrl.isEmpty());
        assertEquals(0, WebHelper.indexList);
        assertEquals("SeeSeek", title(popup, 0));
        popup.findViewById(R.id.iv_back).performClick();
        assertNull(popup.getParent());
    }

    @Test
    public void webPageListsTitlesAndSwitchesWindows() {
        ActivityController<SeCommonWebActivity> web = openFirstTile();
        AgentWebFragment first = WebHelper.weblist.get(0);
        android.webkit.WebView page = AgentWebFragmentTest.inner(first);
        // Finishing the load makes the window's title its URL.
        shadowOf(page).getWebViewClient().onPageFinished(page, WebHelper.webUrl.get(0));

        MultipleWinDowsPopup popup = open(web.get(), first.getView().findViewById(R.id.iv_web_multiple));
        assertEquals(WebHelper.webUrl.get(0), title(popup, 0));
        popup.findViewById(R.id.iv_add_frg).performClick();
        // the web page's popup brings home back for the new window
        assertEquals(SeHomeActivity.class.getName(), shadowOf(web.get()).getNextStartedActivity().getComponent().getClassName());

        // Tapping the second tile opens in the new window, and when the web activity resumes the
        // second fragment is shown and the first is hidden.
        homeController.restart().resume();
        home.findViewById(R.id.rl_top_1).performClick();
        homeController.pause().stop();
        web.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        AgentWebFragment second = WebHelper.weblist.get(1);
        assertTrue(first.isHidden());
        assertFalse(second.isHidden());

        // Row 0 in the second page's popup switches back: index 0, with the first shown and the
        // second hidden.
        row(open(web.get(), second.getView().findViewById(R.id.iv_web_multiple)), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, WebHelper.indexList);
        assertFalse(first.isHidden());
        assertTrue(second.isHidden());
        web.pause().stop().destroy();
        // Home is left resumed, the state tearDown starts from in the other tests.
        homeController.restart().resume();
    }

    @Test
    public void newWindowFromAPageThenBackShowsItBlank() {
        ActivityController<SeCommonWebActivity> web = openFirstTile();
        AgentWebFragment first = WebHelper.weblist.get(0);
        // The new window is added from the web page, after which home is brought forward and a
        // back press is taken there.
        open(web.get(), first.getView().findViewById(R.id.iv_web_multiple)).findViewById(R.id.iv_add_frg).performClick();
        web.pause().stop();
        homeController.restart().resume();
        home.onBackPressed();
        web.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // When the web page resumes, the new, empty window is the one shown and the first is
        // hidden.
        assertTrue(first.isHidden());
        assertFalse(WebHelper.weblist.get(1).isHidden());
        web.pause().stop().destroy();
    }
}
