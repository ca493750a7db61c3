/*
 * Moves between the home screen and the engine list the way a user would. Home is held in an
 * ActivityController so it can be paused and stopped while the list runs, then restarted and
 * resumed to pick up the choice. pick checks the four rows and the selection mark before tapping a
 * row or back. search follows home's search box to the URL written to WebHelper.webUrl.
 */
package com.galrafen.browserapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.browserapp.FreshWindows;
import com.galrafen.browserapp.R;
import com.galrafen.browserapp.data.orm.SeeSearchEnginesDao;
import com.galrafen.browserapp.utils.SharedPreferenceUtil;
import com.galrafen.browserapp.utils.WebHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SeSearchEnginesActivityTest {
    @Rule
    public final FreshWindows freshWindows = new FreshWindows();

    /**
     * Kept as a field so pick can stop and restart home around the list and tearDown can destroy
     * it.
     */
    private ActivityController<SeHomeActivity> homeController;
    private SeHomeActivity home;

    @After
    public void tearDown() {
        homeController.pause().stop().destroy();
    }

    /** Opens the engine list from home's engine area and taps the row at position (-1: back). */
    private SeSearchEnginesActivity pick(int position) {
        home.findViewById(R.id.rl_engine).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        homeController.pause().stop();
        SeSearchEnginesActivity engines = Robolectric.buildActivity(SeSearchEnginesActivity.class, intent).setup().get();
        RecyclerView list = engines.findViewById(R.id.recycler_view);
        // Idling the main looper lets the RecyclerView lay out its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getChildCount());
        String[] names = {"百度", "搜狗", "必应", "360"};
        // Engine ids follow list order starting at 1, so the mark shows only on row i where i + 1
        // is the selected id. For example, after pick(2) the next call finds the mark on row 2.
        int selected = new SeeSearchEnginesDao(engines).queryIsOne().getId();
        for (int i = 0; i < names.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_engines_name)).getText().toString());
            assertEquals(i + 1 == selected ? View.VISIBLE : View.GONE, row.findViewById(R.id.tv_engines_selected).getVisibility());
        }
        if (position < 0) engines.findViewById(R.id.iv_s_back).performClick();
        else list.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertTrue(engines.isFinishing());
        // The home hint is read only after this restart and resume.
        homeController.restart().resume();
        return engines;
    }

    /** Searches text from home's search box and returns the URL the page is given. */
    private String search(String text) {
        home.findViewById(R.id.rl_home_search).performClick();
        SeSearchActivity search = Robolectric.buildActivity(SeSearchActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.ed_search)).setText(text);
        search.findViewById(R.id.tv_dismiss_or_search).performClick();
        return WebHelper.webUrl.get(0);
    }

    private String hint() {
        return ((TextView) home.findViewById(R.id.tv_search_hint)).getText().toString();
    }

    @Test
    public void pickedEngineShowsOnHomeAndSearchesThere() {
        // With pure mode off, the selected engine's own URL is used, here Sogou's query URL for
        // abc.
        SharedPreferenceUtil.put(RuntimeEnvironment.getApplication(), "sb_pure_mode", false);
        homeController = Robolectric.buildActivity(SeHomeActivity.class).setup();
        home = homeController.get();
        assertEquals("百度", hint());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_engines).getVisibility());

        pick(1);
        assertEquals("搜狗", hint());
        assertEquals("https://www.sogou.com/web?query=abc", search("abc"));
    }

    @Test
    public void backKeepsTheEngine() {
        homeController = Robolectric.buildActivity(SeHomeActivity.class).setup();
        home = homeController.get();
        pick(2);
        // Backing out of the list after choosing 必应 (Bing) leaves the stored selection as it was;
        // pick also checks that row 2 still carries the mark.
        pick(-1);
        assertEquals("必应", new SeeSearchEnginesDao(home).queryIsOne().getEnginesName());
    }
}
