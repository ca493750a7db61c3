/*
 * Checks what SeeBrowserApplication's onCreate restores on a start. Each test runs under a
 * subclass application that writes SharedPreferences and then calls super.onCreate, so the prefs
 * look as if an earlier run left them. The asserts then read the static login state in
 * ConstantData, the static screen size fields and the OkGo client that the start configured.
 */
package com.galrafen.browserapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galrafen.browserapp.data.ConstantData;
import com.galrafen.browserapp.item.UserInfo;
import com.galrafen.browserapp.utils.SharedPreferenceUtil;
import com.lzy.okgo.OkGo;

import java.io.IOException;

import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SeeBrowserApplicationTest {

    /** A start after an earlier run saved a login: the prefs are there before onCreate runs. */
    public static class SavedLoginStart extends SeeBrowserApplication {
        @Override
        public void onCreate() {
            // Each key written here is read back through a matching assert below, so a key the
            // start no longer reads makes that assert fail.
            SharedPreferenceUtil.put(this, "loginStatus", true);
            SharedPreferenceUtil.put(this, "token", "tok-1");
            SharedPreferenceUtil.put(this, "avatar_url", "http://127.0.0.1/a.png");
            SharedPreferenceUtil.put(this, "baidu_name", "bd");
            SharedPreferenceUtil.put(this, "netdisk_name", "nd");
            SharedPreferenceUtil.put(this, "vip_type", 2);
            SharedPreferenceUtil.put(this, "request_id", "r9");
            super.onCreate();
        }
    }

    /** A start after a logout: CommaPopup clears loginStatus but leaves the saved token. */
    public static class LoggedOutStart extends SeeBrowserApplication {
        @Override
        public void onCreate() {
            // ConstantData is set to logged-in values before super.onCreate, so the test shows the
            // start clears them because loginStatus is false, not that they were merely never set.
            SharedPreferenceUtil.put(this, "loginStatus", false);
            SharedPreferenceUtil.put(this, "token", "old");
            ConstantData.setIsLogin(true);
            ConstantData.setAccessToken("old");
            ConstantData.setUserInfo(new UserInfo());
            super.onCreate();
        }
    }

    @Test
    @Config(application = SavedLoginStart.class)
    public void startRestoresSavedLogin() {
        assertTrue(ConstantData.getIsLogin());
        assertEquals("tok-1", ConstantData.getAccessToken());
        UserInfo u = ConstantData.getUserInfo();
        assertEquals("http://127.0.0.1/a.png", u.getAvatar_url());
        assertEquals("bd", u.getBaidu_name());
        assertEquals("nd", u.getNetdisk_name());
        assertEquals(2, u.getVip_type());
        assertEquals("r9", u.getRequest_id());
        assertTrue(SeeBrowserApplication.width > 0 && SeeBrowserApplication.height > 0);
        assertEquals(5000, OkGo.getInstance().getOkHttpClient().readTimeoutMillis());

        // an installed (not debuggable) build writes no call, token or body to the log
        try {
            // Port 1 on loopback is not expected to accept, so execute usually throws and the
            // empty catch lets the log check run; the URL carries the saved token so any logged
            // call would show it.
            OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:1/?access_token=tok-1").build()).execute().close();
        } catch (IOException refused) {
        }
        assertTrue(ShadowLog.getLogsForTag("TAG").isEmpty());
    }

    @Test
    @Config(application = LoggedOutStart.class)
    public void startAfterLogoutIsLoggedOut() {
        assertFalse(ConstantData.getIsLogin());
        // The saved token "old" is still in the prefs, yet the start leaves the access token null,
        // so restoring follows loginStatus and not the token key.
        assertNull(ConstantData.getAccessToken());
        assertNull(ConstantData.getUserInfo());
    }
}
