/*
 * Fills the favorites and history tables through their DAOs, then drives SeRecordActivity's two
 * tabs and SeEditActivity. Helpers find each tab's list through the fragment manager, click tabs
 * through the TabLayout's child views and page the history list with touch drags on the refresh
 * layout around it, idling the main looper after each so adapter updates land. Opening a row is
 * checked through WebHelper.webUrl, which FreshWindows empties around each test.
 */
package com.galrafen.browserapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.browserapp.FreshWindows;
import com.galrafen.browserapp.R;
import com.galrafen.browserapp.data.orm.SeeFavorites;
import com.galrafen.browserapp.data.orm.SeeFavoritesDao;
import com.galrafen.browserapp.data.orm.SeeHistoricalDataDao;
import com.galrafen.browserapp.data.orm.SeeRecentlyVisitDao;
import com.galrafen.browserapp.fragment.SeFavoritesFragment;
import com.galrafen.browserapp.fragment.SeHistoricalFragment;
import com.galrafen.browserapp.item.ItemFavoritesInfo;
import com.galrafen.browserapp.utils.WebHelper;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SeRecordActivityTest {
    @Rule
    public final FreshWindows freshWindows = new FreshWindows();

    private final Context app = RuntimeEnvironment.getApplication();
    private final SeeFavoritesDao favorites = new SeeFavoritesDao(app);
    private final SeeHistoricalDataDao history = new SeeHistoricalDataDao(app);

    private void addHistory(int count) {
        for (int i = 0; i < count; i++) {
            // The two numeric fields rise with i, and the list shows h29 first, so the highest
            // values sort first.
            history.insertSimpleToInfo(new ItemFavoritesInfo(0, "", "http://h" + i + ".example", "h" + i, i, i, 0));
        }
    }

    private void addFavorites(int count) {
        for (int i = 0; i < count; i++) {
            favorites.insertSimpleToInfo(new ItemFavoritesInfo(0, "", "http://f" + i + ".example", "f" + i, i, i, 0));
        }
    }

    private static SeRecordActivity open() {
        return Robolectric.buildActivity(SeRecordActivity.class).setup().get();
    }

    /** The list of tab 0 (favorites) or 1 (history). */
    private static RecyclerView list(SeRecordActivity a, int tab) {
        // Pages are matched by fragment class, not tab position, so the lookup works whichever tab
        // is showing.
        Class<?> page = tab == 0 ? SeFavoritesFragment.class : SeHistoricalFragment.class;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.requireView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no page " + tab);
    }

    private static void showTab(Activity a, int tab) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag over the list's refresh layout: down is positive. */
    private static void drag(RecyclerView list, float dy) {
        // The refresh layout is the list's parent. An upward drag first scrolls to the last row
        // and a downward one to the first, so the list sits at the edge where the layout loads
        // more or refreshes instead of scrolling.
        View layout = (View) list.getParent();
        row(list, dy < 0 ? rows(list) - 1 : 0);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition has nothing for a row that is not laid out, so the list
        // is scrolled to it and the looper idled first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    @Test
    public void historyTabPagesLoadsMoreAndClearsAfterConfirmation() {
        addFavorites(2);
        addHistory(30);
        SeRecordActivity a = open();
        assertEquals(2, rows(list(a, 0)));
        assertEquals(View.GONE, a.findViewById(R.id.iv_add_sv).getVisibility());
        showTab(a, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_add_sv).getVisibility());
        RecyclerView h = list(a, 1);
        // History shows pages of 25 rows, newest first; one upward drag loads the remaining 5.
        assertEquals(25, rows(h));
        assertEquals("h29", ((TextView) row(h, 0).findViewById(R.id.tv_name)).getText().toString());
        drag(h, -400);
        assertEquals(30, rows(h));

        a.findViewById(R.id.iv_add_sv).performClick();
        // No closes the clear dialog and leaves all 30 history rows in the table, counted as two
        // pages at offsets 0 and 25.
        a.findViewById(R.id.tv_no).performClick();
        assertNull(a.findViewById(R.id.tv_tips));
        assertEquals(30, history.queryAllList4Limit(0).size() + history.queryAllList4Limit(25).size());
        a.findViewById(R.id.iv_add_sv).performClick();
        assertEquals("确定清空浏览历史吗？", ((TextView) a.findViewById(R.id.tv_tips)).getText().toString());
        a.findViewById(R.id.tv_ok).performClick();
        assertNull(a.findViewById(R.id.tv_tips));
        // Yes empties the shown list and the history table but leaves both favorites; the clear
        // button shows only on the history tab.
        assertEquals(0, rows(h));
        assertEquals(0, history.queryAllList4Limit(0).size());
        assertEquals(2, favorites.queryAllList4Limit(0).size());
        showTab(a, 0);
        assertEquals(View.GONE, a.findViewById(R.id.iv_add_sv).getVisibility());
    }

    @Test
    public void loadMoreStopsAtTheEndUntilARefresh() {
        addHistory(30);
        SeRecordActivity a = open();
        showTab(a, 1);
        RecyclerView h = list(a, 1);
        drag(h, -400);
        // A second drag at the end adds nothing, so the count stays at 30.
        drag(h, -400);
        assertEquals(30, rows(h));
        history.insertSimpleToInfo(new ItemFavoritesInfo(0, "", "http://new.example", "new", 99, 99, 0));
        // A downward drag reloads only the first page of 25, now led by the new row, and loading
        // more works again afterwards, reaching 31.
        drag(h, 400);
        assertEquals(25, rows(h));
        assertEquals("new", history.queryAllList4Limit(0).get(0).getName());
        drag(h, -400);
        assertEquals(31, rows(h));
    }

    @Test
    public void openingARowRecordsAVisitAndOpensItsPage() {
        addFavorites(1);
        SeRecordActivity a = open();
        // Opening a favorite makes its URL the only entry in webUrl, records a recent visit,
        // starts SeCommonWebActivity and finishes the record screen.
        row(list(a, 0), 0).performClick();
        assertEquals(Collections.singletonList("http://f0.example"), WebHelper.webUrl);
        assertEquals("http://f0.example", new SeeRecentlyVisitDao(app).queryAllList().get(0).getName());
        assertEquals(SeCommonWebActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTextToast)).getText().toString();
    }

    @Test
    public void atMostFourFavoritesGoHomeAndAFavoriteIsRenamed() {
        addFavorites(5);
        RecyclerView f = list(open(), 0);
        // Each add-to-home click shows a toast: the first four are accepted and the fifth refused,
        // since home takes at most four.
        for (int i = 0; i < 5; i++) {
            row(f, i).findViewById(R.id.tv_add_home).performClick();
            assertEquals(i < 4 ? "已添加到首页" : "首页最多添加4个收藏", toast());
        }
        assertEquals(4, favorites.queryAllList().size());

        ActivityController<SeRecordActivity> records = Robolectric.buildActivity(SeRecordActivity.class).setup();
        f = list(records.get(), 0);
        row(f, 1).findViewById(R.id.tv_rename).performClick();
        Intent edit = shadowOf(records.get()).getNextStartedActivity();
        // The row shown second is f3, as the edit screen's name confirms; the intent's id extra is
        // its table id.
        SeeFavorites f3 = favorites.queryAllList4Limit(0).get(1);
        assertEquals(f3.getId(), edit.getIntExtra("id", -1));
        records.pause().stop();
        // The edit screen is built twice from the same intent and once from none; ic_three_delete
        // finishes it each time, and only the run with a changed name makes queryList(1) return a
        // row.
        SeEditActivity e = Robolectric.buildActivity(SeEditActivity.class, edit).setup().get();
        e.findViewById(R.id.ic_three_delete).performClick();
        assertTrue(e.isFinishing());
        assertEquals(0, favorites.queryList(1).size());
        e = Robolectric.buildActivity(SeEditActivity.class, edit).setup().get();
        TextView name = e.findViewById(R.id.ed_name);
        assertEquals("f3", name.getText().toString());
        name.setText("renamed");
        e.findViewById(R.id.ic_three_delete).performClick();
        assertTrue(e.isFinishing());
        e = Robolectric.buildActivity(SeEditActivity.class).setup().get();
        e.findViewById(R.id.ic_three_delete).performClick();
        assertTrue(e.isFinishing());
        // Restarting the stopped record screen reloads its list, so row 1 shows the new name.
        records.restart().resume();
        assertEquals("renamed", ((TextView) row(list(records.get(), 0), 1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("renamed", favorites.queryList(1).get(0).getName());
    }
}
