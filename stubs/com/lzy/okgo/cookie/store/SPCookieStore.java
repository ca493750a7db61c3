// A small stand-in for OkGo 3's SPCookieStore, written for this app: cookies kept in
// SharedPreferences, one entry per host holding its cookies in Set-Cookie form.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SPCookieStore {
    private final SharedPreferences sp;

    public SPCookieStore(Context context) {
        sp = context.getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);
    }

    /** The cookies of url's host that are still valid, replacing those with the same name, domain and path. */
    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> all = stored(url);
        for (Cookie c : cookies) {
            for (int i = all.size() - 1; i >= 0; i--) {
                Cookie o = all.get(i);
                if (o.name().equals(c.name()) && o.domain().equals(c.domain()) && o.path().equals(c.path())) all.remove(i);
            }
            all.add(c);
        }
        Set<String> out = new HashSet<>();
        for (Cookie c : all) if (c.expiresAt() > System.currentTimeMillis()) out.add(c.toString());
        sp.edit().putStringSet(url.host(), out).apply();
    }

    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> out = new ArrayList<>();
        for (Cookie c : stored(url)) if (c.expiresAt() > System.currentTimeMillis() && c.matches(url)) out.add(c);
        return out;
    }

    private List<Cookie> stored(HttpUrl url) {
        List<Cookie> list = new ArrayList<>();
        for (String s : sp.getStringSet(url.host(), new HashSet<>())) {
            Cookie c = Cookie.parse(url, s);
            if (c != null) list.add(c);
        }
        return list;
    }
}
