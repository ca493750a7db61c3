/*
 * Object given to page JavaScript. Its callAndroid method posts a task to the main thread through
 * a Handler bound to the main looper, and that task is empty.
 */
package com.galrafen.browserapp.jsinjection;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.just.agentwebX5.AgentWebX5;

public class AndroidInterface {
    private AgentWebX5 agent;
    private Context context;
    private Activity activity;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread the script
     * call comes in on.
     */
    private Handler deliver = new Handler(Looper.getMainLooper());

    public AndroidInterface(AgentWebX5 agent, Activity activity) {
        this.agent = agent;
        this.activity = activity;
        this.context = activity;
    }

    /**
     * The annotation is what lets page script call this method on the injected object.
     */
    @JavascriptInterface
    public void callAndroid() {
        deliver.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
