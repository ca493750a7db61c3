// A plain stand-in for the Baidu sign-in SDK (com.baidu.api), written for this app: authorize
// signs in at once with a token it issues and keeps in the AccessTokenManager.
package com.baidu.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Baidu {
    private AccessTokenManager accessTokenManager;

    public Baidu(String clientId, Context context) {
        accessTokenManager = new AccessTokenManager(context);
    }

    /** Issues a new token, stores it, and reports it to the listener on the main thread. */
    public void authorize(Activity activity, String[] permissions, boolean isForceLogin, boolean isConfirmLogin,
                          BaiduDialog.BaiduDialogListener listener) {
        String token = UUID.randomUUID().toString();
        accessTokenManager.storeToken(token);
        Bundle values = new Bundle();
        values.putString("access_token", token);
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(values));
    }

    /** Reloads the token manager from what is stored. */
    public void init(Context context) {
        accessTokenManager = new AccessTokenManager(context);
    }

    public AccessTokenManager getAccessTokenManager() {
        return accessTokenManager;
    }

    public void clearAccessToken() {
        accessTokenManager.clearToken();
    }
}
