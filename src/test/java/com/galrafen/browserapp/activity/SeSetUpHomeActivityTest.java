/*
 * Checks the settings screen. The user agent and text size rows store their choice in preferences
 * and mark it, with blue text on the agent label and the blue shape behind the size row, and a
 * fresh screen shows the same marks. selected turns those marks into resource entry names to
 * compare against. Further tests follow the engine entry through the engine list and back, and try
 * the clear-cache and about entries.
 */
package com.galrafen.browserapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.browserapp.R;
import com.galrafen.browserapp.X5Settled;
import com.galrafen.browserapp.utils.SharedPreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SeSetUpHomeActivityTest {
    @Rule
    public final X5Settled x5Settled = new X5Settled();

    private final Context app = RuntimeEnvironment.getApplication();

    private static SeSetUpHomeActivity open() {
        return Robolectric.buildActivity(SeSetUpHomeActivity.class).setup().get();
    }

    /** The ids of the user agent labels shown blue, then of the text sizes on the blue shape. */
    private static String selected(Activity a) {
        // For the defaults this gives "tv_ua_android rl_medium". The shape check works because
        // Robolectric records which drawable resource each background was created from.
        int blue = a.getResources().getColor(R.color.clr_text_blue);
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.tv_ua_android, R.id.tv_ua_iphone, R.id.tv_ua_pc}) {
            s.append(((TextView) a.findViewById(id)).getCurrentTextColor() == blue ? a.getResources().getResourceEntryName(id) + " " : "");
        }
        for (int id : new int[]{R.id.rl_trumpet, R.id.rl_medium, R.id.rl_large}) {
            int shape = shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
            s.append(shape == R.drawable.shape_setup_blue ? a.getResources().getResourceEntryName(id) + " " : "");
        }
        return s.toString().trim();
    }

    /**
     * Takes the next started intent and returns its class name, or null when nothing was started.
     */
    private static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void userAgentAndTextSizeChoicesAreStoredAndShownSelected() {
        SeSetUpHomeActivity a = open();
        assertEquals("tv_ua_android rl_medium", selected(a));
        a.findViewById(R.id.rl_pc).performClick();
        a.findViewById(R.id.rl_large).performClick();
        assertEquals("tv_ua_pc rl_large", selected(a));
        // PC is stored as the string PC and large as 150, and trumpet below as 50. A screen built
        // with open() then shows the stored pair.
        assertEquals("PC", SharedPreferenceUtil.get(app, "str_ua_set", ""));
        assertEquals(150, SharedPreferenceUtil.get(app, "str_text_size", 100));
        assertEquals("tv_ua_pc rl_large", selected(open()));

        a.findViewById(R.id.rl_ios).performClick();
        a.findViewById(R.id.rl_trumpet).performClick();
        assertEquals("tv_ua_iphone rl_trumpet", selected(a));
        assertEquals(50, SharedPreferenceUtil.get(app, "str_text_size", 100));
        a.findViewById(R.id.rl_android).performClick();
        a.findViewById(R.id.rl_medium).performClick();
        assertEquals("tv_ua_android rl_medium", selected(open()));
        // The default "x" tells a stored empty string apart from a missing key: choosing Android
        // writes an empty str_ua_set.
        assertEquals("", SharedPreferenceUtil.get(app, "str_ua_set", "x"));
    }

    @Test
    public void engineEntryOpensTheListAndShowsThePickedEngineOnReturn() {
        ActivityController<SeSetUpHomeActivity> settings = Robolectric.buildActivity(SeSetUpHomeActivity.class).setup();
        TextView engine = settings.get().findViewById(R.id.tv_search_engines);
        assertEquals("百度", engine.getText().toString());
        settings.get().findViewById(R.id.cl_search_engines).performClick();
        Intent list = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(SeSearchEnginesActivity.class.getName(), list.getComponent().getClassName());
        // Settings is stopped while the list runs and restarted afterwards. The TextView fetched
        // before the trip now shows 必应 (Bing), child 2 of the list, so the existing view is
        // updated on return.
        settings.pause().stop();

        SeSearchEnginesActivity engines = Robolectric.buildActivity(SeSearchEnginesActivity.class, list).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) engines.findViewById(R.id.recycler_view)).getChildAt(2).performClick();
        settings.restart().resume();
        assertEquals("必应", engine.getText().toString());
    }

    @Test
    public void clearCacheAndAboutEntries() {
        SeSetUpHomeActivity a = open();
        // After two taps, linearLayout still has one child and the custom tvTextToast view reads
        // 已清理缓存 (cache cleared), and no screen is started; the about entry then opens
        // SeAboutActivity.
        a.findViewById(R.id.cl_clear_cache).performClick();
        a.findViewById(R.id.cl_clear_cache).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tvTextToast);
        assertEquals("已清理缓存", toast.getText().toString());
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.linearLayout)).getChildCount());
        assertEquals(null, started(a));
        a.findViewById(R.id.cl_about).performClick();
        assertEquals(SeAboutActivity.class.getName(), started(a));
    }
}
