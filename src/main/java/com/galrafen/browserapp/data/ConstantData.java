package com.galrafen.browserapp.data;

import com.galrafen.browserapp.item.UserInfo;

/**
 * The login of this run: set from the saved login at start, by login in settings and cleared by
 * logout. The cloud calls read the token from here.
 */
public class ConstantData {

    /**
     * Held only in memory for this process and not synchronized; the saved login restores it on
     * the next start.
     */
    private static boolean isLogin;

    private static String accessToken;

    private static UserInfo userInfo;

    public static boolean getIsLogin() {
        return isLogin;
    }

    public static void setIsLogin(boolean isLogin) {
        ConstantData.isLogin = isLogin;
    }

    /**
     * null until a login sets it.
     */
    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String accessToken) {
        ConstantData.accessToken = accessToken;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo userInfo) {
        ConstantData.userInfo = userInfo;
    }
}
