/*
 * Checks the home screen's more-menu popup. Each test builds a fresh SeHomeActivity, opens the
 * menu with the more button and finds the popup as the last child of the activity's content view.
 * One test follows each entry to the screen it starts. The other flips the no-trace and pure-mode
 * switches and reads the stored preferences along with home's hint text and engine bar, including
 * a change made while home is stopped.
 */
package com.galrafen.browserapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.galrafen.browserapp.R;
import com.galrafen.browserapp.activity.SeDownloadActivity;
import com.galrafen.browserapp.activity.SeHomeActivity;
import com.galrafen.browserapp.activity.SeRecordActivity;
import com.galrafen.browserapp.activity.SeSetUpHomeActivity;
import com.galrafen.browserapp.utils.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MentPopupTest {
    /**
     * Kept so tearDown can take home through pause, stop and destroy, and so a test can stop and
     * restart it.
     */
    private ActivityController<SeHomeActivity> controller;
    private SeHomeActivity home;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(SeHomeActivity.class).setup();
        home = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private MentPopup menu() {
        home.findViewById(R.id.iv_sehome_more).performClick();
        ViewGroup content = home.findViewById(android.R.id.content);
        // The popup is added on top of the content view, so the newest child is taken; this relies
        // on nothing being added after it.
        return (MentPopup) content.getChildAt(content.getChildCount() - 1);
    }

    /** The stored value, or the opposite of the expected one when nothing is stored. */
    private boolean pref(String key, boolean expected) {
        // get returns an Object, which is cast to Boolean here.
        return (Boolean) SharedPreferenceUtil.get(RuntimeEnvironment.getApplication(), key, !expected);
    }

    private String hint() {
        return ((TextView) home.findViewById(R.id.tv_search_hint)).getText().toString();
    }

    @Test
    public void entriesOpenTheirScreens() {
        int[] entries = {R.id.tv_record, R.id.tv_download, R.id.tv_set_up};
        Class<?>[] screens = {SeRecordActivity.class, SeDownloadActivity.class, SeSetUpHomeActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // The menu is opened anew on each pass because a click removes it, as the parent check
            // confirms.
            MentPopup menu = menu();
            menu.findViewById(entries[i]).performClick();
            assertNull(menu.getParent());
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void switchesStoreModesAndPureModeSwitchesTheHint() {
        MentPopup menu = menu();
        Switch noTrace = menu.findViewById(R.id.sw_no_trace);
        Switch pure = menu.findViewById(R.id.sw_pure_mode);
        // both modes start on, as their readers' defaults say
        assertTrue(noTrace.isChecked());
        assertTrue(pure.isChecked());

        noTrace.performClick();
        // The no-trace switch now stores false.
        assertFalse(pref("sb_no_trace", false));

        pure.performClick();
        // Running the main looper lets home apply the pure-mode change before its hint and engine
        // bar are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pref("sb_pure_mode", false));
        // With pure mode off, the hint shows the engine name and the engine bar is visible;
        // switched on again, the hint shows the placeholder text and the bar is gone.
        assertEquals("百度", hint());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_engines).getVisibility());

        pure.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pref("sb_pure_mode", true));
        assertEquals("搜索或输入网址", hint());
        assertEquals(View.GONE, home.findViewById(R.id.rl_engines).getVisibility());

        // switched off on another screen while home is stopped
        controller.pause().stop();
        SharedPreferenceUtil.put(RuntimeEnvironment.getApplication(), "sb_pure_mode", false);
        // Restart and resume are expected to read the stored value again, bringing back the engine
        // name and bar without any switch click.
        controller.restart().resume();
        assertEquals("百度", hint());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_engines).getVisibility());
    }
}
