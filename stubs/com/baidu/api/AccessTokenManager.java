// A plain stand-in for the Baidu sign-in SDK's AccessTokenManager, written for this app: the
// signed-in token, kept in SharedPreferences.
package com.baidu.api;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessTokenManager {
    private final SharedPreferences sp;

    public AccessTokenManager(Context context) {
        sp = context.getSharedPreferences("baidu_oauth", Context.MODE_PRIVATE);
    }

    public String getAccessToken() {
        return sp.getString("access_token", null);
    }

    void storeToken(String token) {
        sp.edit().putString("access_token", token).apply();
    }

    void clearToken() {
        sp.edit().remove("access_token").apply();
    }
}
