/*
 * Drives the search screen through Robolectric. Text typed into ed_search and then a tap on
 * tv_dismiss_or_search, the keyboard's search action or a recent-entry label each end in a URL
 * written to WebHelper.webUrl, and the search screen finishes. The tests also read the
 * recent-search and recent-visit tables through their DAOs. They toggle the sb_no_trace and
 * sb_pure_mode preferences, which decide what gets recorded and how a query becomes a URL, and
 * they check how the label line wraps.
 */
package com.galrafen.browserapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.galrafen.browserapp.FreshWindows;
import com.galrafen.browserapp.R;
import com.galrafen.browserapp.data.orm.SeeRecentlyEarchDao;
import com.galrafen.browserapp.data.orm.SeeRecentlyVisitDao;
import com.galrafen.browserapp.data.orm.SeeSearchEngines;
import com.galrafen.browserapp.data.orm.SeeSearchEnginesDao;
import com.galrafen.browserapp.item.ItemFavoritesInfo;
import com.galrafen.browserapp.utils.SharedPreferenceUtil;
import com.galrafen.browserapp.utils.WebHelper;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeSearchActivityTest {
    @Rule
    public final FreshWindows freshWindows = new FreshWindows();

    /**
     * The URL a query gets under the default preferences: %s receives the query with spaces
     * encoded as %20, so "see browser" becomes search=see%20browser.
     */
    private static final String PURE = "https://search.example/see_seek/search=%s&pn=1&mobile=0";
    private final Context app = RuntimeEnvironment.getApplication();

    private static SeSearchActivity open() {
        return Robolectric.buildActivity(SeSearchActivity.class).setup().get();
    }

    private static TextView button(Activity a) {
        return a.findViewById(R.id.tv_dismiss_or_search);
    }

    /** Types text and taps the button; the web page must be the screen that opens. */
    private static void enter(Activity a, String text) {
        ((TextView) a.findViewById(R.id.ed_search)).setText(text);
        button(a).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each entry must be
        // checked right after its tap.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SeCommonWebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    private static TextView label(Activity a, int line, int i) {
        return (TextView) ((ViewGroup) a.findViewById(line)).getChildAt(i);
    }

    @Test
    public void olderSearchScreenOpensAndHandsTheUrlOn() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.ed_search)).setText("127.0.0.1/a");
        button(a).performClick();
        assertEquals("http://127.0.0.1/a", shadowOf(a).getNextStartedActivity().getStringExtra("url_key"));

        // The search_text extra fills the box as given, with 100% left unencoded. A query there
        // then uses another template, where & becomes %26 and the space %20, with no pn or mobile
        // suffix.
        SearchActivity b = Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class).putExtra("search_text", "100%")).setup().get();
        TextView box = b.findViewById(R.id.ed_search);
        assertEquals("100%", box.getText().toString());
        box.setText("a&b c");
        button(b).performClick();
        assertEquals("https://search-service.example/see_seek/search=a%26b%20c",
                shadowOf(b).getNextStartedActivity().getStringExtra("url_key"));
    }

    @Test
    public void queryIsSearchedThroughTemplateRecordedAndItsLabelSearchesAgain() {
        // Nothing is recorded unless sb_no_trace is stored as false, and the second screen below
        // needs the recorded search.
        SharedPreferenceUtil.put(app, "sb_no_trace", false);
        SeSearchActivity a = open();
        TextView box = a.findViewById(R.id.ed_search);
        // The button label follows the text: 取消 (cancel) when empty, 进入 (enter) for a domain, 搜索
        // (search) for text with a space, and 取消 again once cleared.
        assertEquals("取消", button(a).getText().toString());
        box.setText("example.com");
        assertEquals("进入", button(a).getText().toString());
        box.setText("see browser");
        assertEquals("搜索", button(a).getText().toString());
        box.setText("");
        assertEquals("取消", button(a).getText().toString());
        enter(a, "see browser");
        assertEquals(Collections.singletonList(String.format(PURE, "see%20browser")), WebHelper.webUrl);

        // A new screen lists the recorded search but keeps the visit section hidden, because a
        // search is not recorded as a visit.
        SeSearchActivity again = open();
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_recently_earch).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.rl_visit).getVisibility());
        WebHelper.webUrl.clear();
        label(again, R.id.line_earch, 0).performClick();
        assertEquals(Collections.singletonList(String.format(PURE, "see%20browser")), WebHelper.webUrl);
        assertTrue(again.isFinishing());
    }

    @Test
    public void urlOpensAsPageAndIsRecordedOnlyWithNoTraceOff() {
        // With sb_no_trace not stored, neither table gets a row. webUrl still holds a single item
        // after two entries, so the second replaced the first rather than being appended.
        enter(open(), "example.com");
        enter(open(), "no trace");
        assertEquals(Arrays.asList(String.format(PURE, "no%20trace")), WebHelper.webUrl);
        assertEquals(0, new SeeRecentlyVisitDao(app).queryAllList().size());
        assertEquals(0, new SeeRecentlyEarchDao(app).queryAllList().size());

        SharedPreferenceUtil.put(app, "sb_no_trace", false);
        enter(open(), "example.com");
        assertEquals(Arrays.asList("http://example.com"), WebHelper.webUrl);
        SeSearchActivity again = open();
        assertEquals("http://example.com", label(again, R.id.line_visit, 0).getText().toString());
        WebHelper.webUrl.clear();
        label(again, R.id.line_visit, 0).performClick();
        assertEquals(Arrays.asList("http://example.com"), WebHelper.webUrl);
    }

    @Test
    public void withPureModeOffAndNoSelectedEngineTheQueryItselfOpens() throws Exception {
        // With pure mode off and every engine's enginesSelection set to 0, no engine is left to
        // build a URL, so the raw text kotlin is handed on as the URL.
        SharedPreferenceUtil.put(app, "sb_pure_mode", false);
        UpdateBuilder<SeeSearchEngines, Integer> none = new SeeSearchEnginesDao(app).getSeeSearchEnginesDao().updateBuilder();
        none.updateColumnValue("enginesSelection", 0).update();
        enter(open(), "kotlin");
        assertEquals(Collections.singletonList("kotlin"), WebHelper.webUrl);
    }

    @Test
    public void onlyBackClosesTheEmptyBox() {
        SeSearchActivity a = open();
        View box = a.findViewById(R.id.ed_search);
        // Keys go through dispatchKeyEventPreIme, the route a back press takes before an input
        // method can consume it. A letter key must not close the screen, but Back must.
        box.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        box.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        assertFalse(a.isFinishing());
        box.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        box.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void labelsWrapWithinTheLineWhereverItIsPlaced() {
        // line_earch starts empty because nothing is recorded. In an exact width of 150, two
        // 60-wide views fit (120), but a third would end at 180, so it has to wrap.
        ViewGroup line = open().findViewById(R.id.line_earch);
        for (int i = 0; i < 3; i++) line.addView(new View(app), new ViewGroup.LayoutParams(60, 20));
        line.measure(View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // The line is placed at left 100, but child bounds are relative to the parent, so every
        // right edge must stay within 150. The third child's bottom equals the measured height, so
        // the wrapped row is counted.
        line.layout(100, 0, 250, line.getMeasuredHeight());
        for (int i = 0; i < 3; i++) assertTrue(line.getChildAt(i).getRight() <= 150);
        assertEquals(line.getMeasuredHeight(), line.getChildAt(2).getBottom());
    }

    @Test
    public void keyboardSearchReplacesTheCurrentWindowsUrlAndIgnoresEmptyText() {
        // Two windows, the second one current. The empty search action is ignored and the screen
        // stays open; example.org then replaces only index 1 and keeps the first window's URL.
        WebHelper.webUrl.addAll(Arrays.asList("http://a.example", "http://b.example"));
        WebHelper.indexList = 1;
        SeSearchActivity a = open();
        TextView box = a.findViewById(R.id.ed_search);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(a.isFinishing());
        box.setText("example.org");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(a.isFinishing());
        assertEquals(Arrays.asList("http://a.example", "http://example.org"), WebHelper.webUrl);
    }

    @Test
    public void deleteButtonsSoftDeleteTheirRecordsAndHideTheirSection() {
        SeeRecentlyVisitDao visits = new SeeRecentlyVisitDao(app);
        SeeRecentlyEarchDao searches = new SeeRecentlyEarchDao(app);
        for (int i = 0; i < 6; i++) {
            visits.insertSimpleToInfo(new ItemFavoritesInfo("http://s" + i + ".example", i, i, 0));
            searches.insertSimpleToInfo(new ItemFavoritesInfo("q" + i, i, i, 0));
        }
        SeSearchActivity a = open();
        // Six rows exist, but the visit line shows five labels, and the search line puts the last
        // inserted, q5, first.
        assertEquals(5, ((ViewGroup) a.findViewById(R.id.line_visit)).getChildCount());
        assertEquals("q5", label(a, R.id.line_earch, 0).getText().toString());

        // Deleting visits empties and hides that section. queryAllList no longer returns the rows,
        // yet queryList(3) still finds all six, so they stay in the table, and searches are left
        // untouched.
        a.findViewById(R.id.iv_visit_delete).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.rl_visit).getVisibility());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.line_visit)).getChildCount());
        assertEquals(0, visits.queryAllList().size());
        assertEquals(6, visits.queryList(3).size());
        assertEquals(6, searches.queryAllList().size());

        a.findViewById(R.id.iv_recently_earch_delete).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.rl_recently_earch).getVisibility());
        assertEquals(6, searches.queryList(3).size());

        // Both sections stay hidden on a new screen. With the box empty, the button only closes
        // the screen and starts nothing.
        SeSearchActivity again = open();
        assertEquals(View.GONE, again.findViewById(R.id.rl_visit).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.rl_recently_earch).getVisibility());
        button(again).performClick();
        assertTrue(again.isFinishing());
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }
}
