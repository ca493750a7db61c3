/*
 * Drives the web page screen under Robolectric. Each test fills the static window state in
 * WebHelper (webUrl, weblist and indexList), starts SeCommonWebActivity, and reaches the
 * AgentWebFragment it creates through WebHelper.weblist. Page loads are simulated by calling the
 * WebViewClient set on the inner system WebView. The search, records and settings screens are
 * built alongside to check what passes between them: history rows, favorite rows, preferences and
 * intents. Every web activity started is recorded so it can be taken down after the test.
 */
package com.galrafen.browserapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.browserapp.FreshWindows;
import com.galrafen.browserapp.R;
import com.galrafen.browserapp.X5Settled;
import com.galrafen.browserapp.activity.SeCommonWebActivity;
import com.galrafen.browserapp.activity.SeRecordActivity;
import com.galrafen.browserapp.activity.SeSearchActivity;
import com.galrafen.browserapp.activity.SeSetUpHomeActivity;
import com.galrafen.browserapp.data.orm.SeeHistoricalData;
import com.galrafen.browserapp.data.orm.SeeHistoricalDataDao;
import com.galrafen.browserapp.event.WebAddEvent;
import com.galrafen.browserapp.utils.SharedPreferenceUtil;
import com.galrafen.browserapp.utils.WebHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgentWebFragmentTest {
    @Rule
    public final X5Settled x5Settled = new X5Settled();
    @Rule
    public final FreshWindows freshWindows = new FreshWindows();

    private static final String URL = "http://127.0.0.1/page.html";
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Web activities started through web() in the current test, closed one by one after it.
     */
    private final List<ActivityController<SeCommonWebActivity>> opened = new ArrayList<>();

    @After
    public void closePages() {
        // an open page stays on the EventBus until it stops
        for (ActivityController<SeCommonWebActivity> c : opened) c.pause().stop().destroy();
    }

    /** fl_web_container → the stand-in's frame → the X5 WebView → its system WebView. */
    public static WebView inner(AgentWebFragment fragment) {
        // Each step takes child 0, so the walk relies on every container holding the wanted view
        // first; a change to the fragment's layout breaks every test that uses it. It is public
        // static so the popup tests can reach the same WebView.
        ViewGroup frame = (ViewGroup) ((ViewGroup) fragment.getView().findViewById(R.id.fl_web_container)).getChildAt(0);
        return (WebView) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
    }

    private static void finishPage(WebView inner, String url) {
        // Calls onPageFinished on the client the fragment installed, which is how these tests make
        // a page count as loaded for titles, history and favorites.
        shadowOf(inner).getWebViewClient().onPageFinished(inner, url);
    }

    private static String title(AgentWebFragment fragment) {
        return ((TextView) fragment.getView().findViewById(R.id.tv_web_title)).getText().toString();
    }

    private ActivityController<SeCommonWebActivity> openFromSearch(String text) {
        // A fresh search screen gets the text and its search button is clicked; the intent it
        // would start is checked to target the web page and then launched.
        SeSearchActivity search = Robolectric.buildActivity(SeSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.ed_search)).setText(text);
        search.findViewById(R.id.tv_dismiss_or_search).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SeCommonWebActivity.class.getName(), next.getComponent().getClassName());
        return web(next);
    }

    private ActivityController<SeCommonWebActivity> web(Intent intent) {
        // setup() runs the activity through create, start and resume. A null intent leaves the
        // page to take its URL from WebHelper.webUrl, which the tests fill first.
        ActivityController<SeCommonWebActivity> c = Robolectric.buildActivity(SeCommonWebActivity.class, intent).setup();
        opened.add(c);
        return c;
    }

    @Test
    public void urlFromSearchShowsAndIsRecordedOnlyWithNoTraceOff() {
        openFromSearch(URL);
        // The page opened from the search is the first entry of weblist, and both its loaded URL
        // and its title bar show the typed URL.
        AgentWebFragment page = WebHelper.weblist.get(0);
        WebView inner = inner(page);
        assertEquals(URL, shadowOf(inner).getLastLoadedUrl());
        assertEquals(URL, title(page));

        SeeHistoricalDataDao history = new SeeHistoricalDataDao(app);
        finishPage(inner, URL);
        assertEquals("no-trace is on by default", 0, history.queryAllList4Limit(0).size());

        // Turning no-trace off in preferences takes effect on the next finished load without
        // restarting the page. That load writes one row with the new URL, which the fragment also
        // reports as its current URL.
        SharedPreferenceUtil.put(app, "sb_no_trace", false);
        finishPage(inner, URL + "#2");
        List<SeeHistoricalData> rows = history.queryAllList4Limit(0);
        assertEquals(1, rows.size());
        assertEquals(URL + "#2", rows.get(0).getUrl());
        assertEquals(URL + "#2", page.getUrl());
    }

    @Test
    public void windowOpenedAgainShowsTheFollowedPage() {
        WebHelper.webUrl.add(URL);
        ActivityController<SeCommonWebActivity> web = web(null);
        AgentWebFragment page = WebHelper.weblist.get(0);
        // The page finishes on a URL other than the one it opened with.
        finishPage(inner(page), URL + "?next");
        // After pause and resume the same fragment remains, no second one is added, and the
        // WebView's last load is the followed URL.
        web.pause().resume();
        assertSame(page, WebHelper.weblist.get(0));
        assertEquals(1, web.get().getSupportFragmentManager().getFragments().size());
        assertEquals(URL + "?next", shadowOf(inner(page)).getLastLoadedUrl());
    }

    @Test
    public void favoriteButtonAddsRowShownInFavoritesTab() {
        WebHelper.webUrl.add(URL);
        web(null);
        AgentWebFragment page = WebHelper.weblist.get(0);
        finishPage(inner(page), URL);

        page.getView().findViewById(R.id.tv_web_favorites).performClick();

        SeRecordActivity record = Robolectric.buildActivity(SeRecordActivity.class).setup().get();
        // Running the main looper lets the records screen attach its fragments and fill its list
        // before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        SeFavoritesFragment favorites = null;
        for (androidx.fragment.app.Fragment f : record.getSupportFragmentManager().getFragments()) {
            if (f instanceof SeFavoritesFragment) favorites = (SeFavoritesFragment) f;
        }
        RecyclerView list = favorites.getView().findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // Measuring and laying out at 480 by 800 makes the RecyclerView create its first row view,
        // so its URL text can be read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(URL, ((TextView) list.getChildAt(0).findViewById(R.id.tv_url)).getText().toString());
    }

    @Test
    public void backGoesBackInThePageThenLeavesIt() {
        WebHelper.webUrl.add(URL);
        SeCommonWebActivity web = web(null).get();
        WebView inner = inner(WebHelper.weblist.get(0));
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

        // With canGoBack true, a back press (both down and up) calls goBack once and the activity
        // stays open.
        shadowOf(inner).setCanGoBack(true);
        web.dispatchKeyEvent(down);
        web.dispatchKeyEvent(up);
        assertEquals(1, shadowOf(inner).getGoBackInvocations());
        assertFalse(web.isFinishing());

        // With canGoBack false, the goBack count stays at one and the press finishes the activity
        // instead.
        shadowOf(inner).setCanGoBack(false);
        web.dispatchKeyEvent(down);
        web.dispatchKeyEvent(up);
        assertEquals(1, shadowOf(inner).getGoBackInvocations());
        assertTrue(web.isFinishing());
    }

    @Test
    public void textSizeAndUserAgentFromSettingsReachTheWebView() {
        WebHelper.webUrl.add(URL);
        ActivityController<SeCommonWebActivity> web = web(null);
        WebView inner = inner(WebHelper.weblist.get(0));
        // The WebView's own agent string is kept to check that the Android choice restores it;
        // text zoom starts at 100.
        String ownAgent = inner.getSettings().getUserAgentString();
        assertEquals(100, inner.getSettings().getTextZoom());

        SeSetUpHomeActivity settings = Robolectric.buildActivity(SeSetUpHomeActivity.class).setup().get();
        // Clicks on the settings screen store the choices, and the page applies them when it
        // resumes, giving zoom 150 and an agent containing Windows.
        settings.findViewById(R.id.rl_large).performClick();
        settings.findViewById(R.id.rl_pc).performClick();
        web.pause().resume();
        // The inner WebView is looked up again after every resume instead of reusing the earlier
        // reference.
        inner = inner(WebHelper.weblist.get(0));
        assertEquals(150, inner.getSettings().getTextZoom());
        assertTrue(inner.getSettings().getUserAgentString().contains("Windows"));

        settings.findViewById(R.id.rl_ios).performClick();
        web.pause().resume();
        inner = inner(WebHelper.weblist.get(0));
        assertTrue(inner.getSettings().getUserAgentString().contains("iPhone"));

        settings.findViewById(R.id.rl_android).performClick();
        web.pause().resume();
        inner = inner(WebHelper.weblist.get(0));
        assertEquals(ownAgent, inner.getSettings().getUserAgentString());
    }

    @Test
    public void addressOpensSearchWithTheUrl() {
        String url = "http://127.0.0.1/a?q=%E4%BD%A0";
        WebHelper.webUrl.add(url);
        SeCommonWebActivity web = web(null).get();
        AgentWebFragment page = WebHelper.weblist.get(0);

        // Tapping the title opens the search screen with the URL unchanged in search_text and the
        // window index 0 in index. The default of -1 makes a missing extra fail.
        page.getView().findViewById(R.id.tv_web_title).performClick();
        Intent intent = shadowOf(web).getNextStartedActivity();
        assertEquals(SeSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("search_text"));
        assertEquals(0, intent.getIntExtra("index", -1));

        SeSearchActivity search = Robolectric.buildActivity(SeSearchActivity.class, intent).setup().get();
        // The search field shows the URL with its percent escape decoded.
        assertEquals("http://127.0.0.1/a?q=你", ((EditText) search.findViewById(R.id.ed_search)).getText().toString());
    }

    @Test
    public void windowAddEventShowsTheNewWindow() {
        WebHelper.webUrl.add(URL);
        web(null);
        AgentWebFragment first = WebHelper.weblist.get(0);

        // A second URL and index 1 are set before the event is posted, so they match the window
        // the event names.
        WebHelper.webUrl.add(URL + "?w=2");
        WebHelper.indexList = 1;
        EventBus.getDefault().post(new WebAddEvent(1));
        // Running the main looper lets the page handle the posted event. A second, different
        // fragment then loads the second URL and the first is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        AgentWebFragment second = WebHelper.weblist.get(1);
        assertNotEquals(first, second);
        assertEquals(URL + "?w=2", shadowOf(inner(second)).getLastLoadedUrl());
        assertTrue(first.isHidden());
        assertFalse(second.isHidden());
    }
}
