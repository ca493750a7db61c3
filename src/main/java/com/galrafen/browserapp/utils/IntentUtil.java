package com.galrafen.browserapp.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galrafen.browserapp.activity.SeCommonWebActivity;

/**
 * 页面跳转
 */
public class IntentUtil {
    private static IntentUtil instance;

    /**
     * Created on first use; every caller shares one instance, which holds no state.
     */
    public static IntentUtil getInstance() {
        if (instance == null) {
            instance = new IntentUtil();
        }
        return instance;
    }

    /**
     * Opens cls with the extras of bundle (none when null).
     */
    public void intentAction(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the web page, which shows the window at WebHelper.indexList; an open web page is
     * brought to the front, since it holds the windows' fragments.
     */
    public void intentWebUrl(Context context) {
        Intent intent = new Intent(context, SeCommonWebActivity.class);
        // Without this flag, each call would stack another web page over the open one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
}
