/*
 * Sets up process-wide state once when the app process starts. onCreate installs multidex, keeps
 * the application context in a static field, configures the shared OkGo HTTP client, restores
 * login state from shared preferences into ConstantData, and records the status bar height and
 * screen size. It then sets up the X5 web core. Activities read statusBarHeight, width and height
 * straight from the static fields, so those values are only meaningful after onCreate has run.
 */
package com.galrafen.browserapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.SPCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.galrafen.browserapp.data.ConstantData;
import com.galrafen.browserapp.item.UserInfo;
import com.galrafen.browserapp.utils.SharedPreferenceUtil;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class SeeBrowserApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate before any init method runs, so getContext returns null only if it is
     * called before the application's onCreate.
     */
    private static Context context;

    //上下文
    public static Context getContext() {
        return context;
    }

    /**
     * Left at 0 when the reflection lookup in initTile fails, because the catch block only prints
     * the stack trace.
     */
    public static int statusBarHeight;   //头部状态栏高度
    public static int width;             //屏幕的宽度
    public static int height;             //屏幕的高度

    /**
     * Read as milliseconds for the read, write and connect timeouts, so each one is 5 seconds.
     */
    private final int TIMEOUT = 5000;
    private static final String TAG = "TAG";

    @Override
    public void onCreate() {
        super.onCreate();

        MultiDex.install(this);

        // Must be set before initTile, which resolves the status bar dimension through this static
        // context.
        context = getApplicationContext();
        initOkGo();
        initToken();
        initTile();

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5Core) {
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        // x5内核初始化接口
        HashMap<String, Object> map = new HashMap<>();
        // Goes through initTbsSettings before initX5Environment, so the setting is in place when
        // the core initializes.
        map.put("use_private_classloader", true);
        QbSdk.initTbsSettings(map);
        // Only API level 29 exactly forces the system WebView; every other level skips this call.
        if(Build.VERSION.SDK_INT==29){
            //Android 10 强制使用系统webview
            QbSdk.forceSysWebView();
        }
        // Both callbacks in cb are empty, so nothing here reacts to the outcome of core
        // initialization.
        QbSdk.initX5Environment(getApplicationContext(),  cb);
    }

    /**
     * 初始化轻量级网络请求框
     */
    private void initOkGo() {
        //日志拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(TAG);
        // BODY level logs full request and response bodies, including tokens and cookies, so only
        // a debuggable build logs them; an installed release build logs nothing.
        loggingInterceptor.setPrintLevel((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        loggingInterceptor.setColorLevel(Level.OFF);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //超时时间设置
        builder.addInterceptor(loggingInterceptor);
        builder.readTimeout(TIMEOUT, TimeUnit.MILLISECONDS);      //全局的读取超时时间
        builder.writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS);     //全局的写入超时时间
        builder.connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS);   //全局的连接超时时间
        builder.cookieJar(new CookieJarImpl(new SPCookieStore(this))); //使用sp保持cookie，如果cookie不过期，则一直有效
        // REQUEST_FAILED_READ_CACHE tries the network first and falls back to the cache on
        // failure. A cache time of -1 means entries never expire, and a retry count of 1 allows
        // one retry.
        OkGo.getInstance().init(this)                           //必须调用初始化
                .setOkHttpClient(builder.build())               //必须设置OkHttpClient
                .setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)    //全局统一缓存模式
                .setCacheTime(-1)
                .setRetryCount(1);
    }

    /**
     * 初始化保持用户登录状态及信息
     */
    private void initToken() {
        // A missing key yields the default false, which takes the logged-out branch. The cast
        // relies on the value having been stored as a Boolean.
        Boolean loginStatus = (Boolean) SharedPreferenceUtil.get(this, "loginStatus", false);
        if(loginStatus){
            ConstantData.setIsLogin(true);
            // If the token key is missing while loginStatus is true, ConstantData gets an empty
            // string rather than null.
            ConstantData.setAccessToken((String) SharedPreferenceUtil.get(this, "token", ""));

            UserInfo userInfo=new UserInfo();
            userInfo.setAvatar_url((String)SharedPreferenceUtil.get(this, "avatar_url",""));
            userInfo.setBaidu_name((String)SharedPreferenceUtil.get(this, "baidu_name",""));
            userInfo.setNetdisk_name((String)SharedPreferenceUtil.get(this, "netdisk_name",""));
            // The cast requires vip_type to have been stored as an Integer; a missing key gives 0.
            userInfo.setVip_type((Integer) SharedPreferenceUtil.get(this, "vip_type",0));
            userInfo.setRequest_id((String) SharedPreferenceUtil.get(this,"request_id",""));
            ConstantData.setUserInfo(userInfo);
        }else {
            // Clearing all three values keeps a previous session's token or profile from lingering
            // after logout.
            ConstantData.setIsLogin(false);
            ConstantData.setAccessToken(null);
            ConstantData.setUserInfo(null);
        }
    }

    public  void initTile(){
        //获取状态栏高度
        try {
            // The internal dimen class holds resource ids as static int fields. The value is read
            // from an instance, turned into an int through its string form, and then resolved to
            // pixels with getDimensionPixelSize.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //获取屏幕的宽度和高度
        DisplayMetrics metric = getResources().getDisplayMetrics();
        // Captured once at startup and never updated here, so a later rotation or resize does not
        // change these values.
        width = metric.widthPixels;  // 屏幕宽度（像素）
        height = metric.heightPixels;  // 屏幕高度（像素）
    }


}
