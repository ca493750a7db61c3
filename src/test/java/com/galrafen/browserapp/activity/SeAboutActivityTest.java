/*
 * Drives the about screen and the privacy screen it opens: the version text, both privacy rows
 * starting SePrivacyActivity, the back arrow finishing the screen, and the policy asset loaded
 * into the X5 web view, which is why X5Settled is used.
 */
package com.galrafen.browserapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.galrafen.browserapp.R;
import com.galrafen.browserapp.X5Settled;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeAboutActivityTest {
    @Rule
    public final X5Settled x5Settled = new X5Settled();

    private final Context app = RuntimeEnvironment.getApplication();

    /** ButterKnife drops a click that comes before the previous one's frame is done. */
    private static Intent started(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        // Each call takes one intent off the shadow's queue, so two clicks need two calls, in
        // click order.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void aboutShowsTheVersionNameAndBothPrivacyRowsOpenThePolicy() {
        SeAboutActivity a = Robolectric.buildActivity(SeAboutActivity.class).setup().get();
        assertEquals("1.0", ((TextView) a.findViewById(R.id.version_code)).getText().toString());
        a.findViewById(R.id.lv_privacy).performClick();
        assertEquals(SePrivacyActivity.class.getName(), started(a).getComponent().getClassName());
        a.findViewById(R.id.tv_privacy).performClick();
        Intent privacy = started(a);
        assertEquals(SePrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        // Drains the second click's frame before the back arrow is clicked, for the reason given
        // on started.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.iv_back_lefttitle).performClick();
        assertTrue(a.isFinishing());

        // The intent from the second click is reused, so the privacy screen starts with whatever
        // the about screen put on it.
        SePrivacyActivity p = Robolectric.buildActivity(SePrivacyActivity.class, privacy).setup().get();
        com.tencent.smtt.sdk.WebView web = p.findViewById(R.id.web_view);
        // getView is cast to the platform WebView so its Robolectric shadow can report the last
        // URL loaded.
        assertEquals("file:///android_asset/protocol.html", shadowOf((WebView) web.getView()).getLastLoadedUrl());
    }

    @Test
    public void privacyTextIsInTheAssets() throws Exception {
        try (InputStream in = app.getAssets().open("protocol.html")) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The whole file text is the failure message, so a failing run prints what the asset
            // holds.
            assertTrue(html, html.contains("隐私政策"));
        }
    }
}
