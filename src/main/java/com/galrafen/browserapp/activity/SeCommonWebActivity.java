/*
 * Hosts browser tabs, which are AgentWebFragment instances stored in the shared WebHelper.weblist,
 * and shows one of them at a time in container_framelayout. On every onResume it picks the tab at
 * WebHelper.indexList. While started, EventBus events either append a tab or switch to the index
 * the event carries. Key presses go first to the fragment on screen.
 */
package com.galrafen.browserapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galrafen.browserapp.R;
import com.galrafen.browserapp.SeeBrowserApplication;
import com.galrafen.browserapp.base.BaseActivity;
import com.galrafen.browserapp.event.WebAddEvent;
import com.galrafen.browserapp.event.WebTabSwitchEvent;
import com.galrafen.browserapp.fragment.AgentWebFragment;
import com.galrafen.browserapp.utils.WebHelper;
import com.galrafen.browserapp.view.FragmentKeyDown;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 标签页面改造
 */

public class SeCommonWebActivity extends BaseActivity {
    /**
     * The fragment on screen. switchCurrentFragment hides it when another one is shown, and
     * onKeyDown casts it to AgentWebFragment.
     */
    private Fragment currentFragment;//当前显示的页面
    private FrameLayout mFrameLayout;
    private AgentWebFragment mAgentWebFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initView();
    }

    /**
     * 打开标签页面
     */
    private void openFragment() {
        // With no tab the list gets one new fragment; otherwise the selected tab keeps its fragment
        // and gets its stored URL (there is none after the windows popup closed all).
        if (WebHelper.weblist.size() == 0) {
            WebHelper.weblist.clear();
            WebHelper.weblist.add(AgentWebFragment.getInstance());
        } else if (WebHelper.indexList < WebHelper.webUrl.size()) {
            // Assumes indexList is a valid index into weblist; -1 would throw here.
            WebHelper.weblist.get(WebHelper.indexList).setUrl(WebHelper.webUrl.get(WebHelper.indexList));
        }
        //展示对应标签页面
        currentFragment = switchCurrentFragment(currentFragment, WebHelper.weblist.get(WebHelper.indexList == -1 ? 0 : WebHelper.indexList));
    }

    private void initView(){
        RelativeLayout titleUp=findViewById(R.id.title_up);
        mFrameLayout=findViewById(R.id.container_framelayout);

        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)titleUp.getLayoutParams();
        // Pads the top bar to the status bar height recorded by the application.
        layoutParams.height=SeeBrowserApplication.statusBarHeight;
        titleUp.setLayoutParams(layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openFragment();
    }

    /**
     * Outcomes by case. If both fragments are null, it returns null and commits nothing. If only
     * showFragment is null, it returns the current fragment unchanged. Otherwise it hides the
     * current fragment and adds showFragment if it is not yet added, or shows it if it is.
     * commitAllowingStateLoss still commits after state has been saved, at the cost of possibly
     * losing the change on restore.
     */
    protected Fragment switchCurrentFragment(Fragment currentFragment, Fragment showFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            if (showFragment == null) {
             return currentFragment;
            }
            if (!showFragment.isAdded()) {
                transaction.hide(currentFragment).add(R.id.container_framelayout, showFragment).commitAllowingStateLoss();
            } else {
                transaction.hide(currentFragment).show(showFragment).commitAllowingStateLoss();
            }
        } else {
            if (showFragment == null) {
                return null;
            }
            transaction.add(R.id.container_framelayout, showFragment).commitAllowingStateLoss();
        }
        return showFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Gives the fragment the first chance at the key. If it returns true, the key is consumed;
        // otherwise the default handling runs.
        FragmentKeyDown fragment = (AgentWebFragment) currentFragment;
        if (fragment != null) {
            if (fragment.onFragmentKeyDown(keyCode, event)) {
                return true;
            }
            return super.onKeyDown(keyCode,event);
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so tab events posted while the activity is stopped are
        // not delivered here.
        EventBus.getDefault().register(this);
    }

    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebAddEvent(WebAddEvent webAddEvent) {
        // Appends a fresh fragment, then shows the weblist entry at the index from getViewTop.
        WebHelper.weblist.add(AgentWebFragment.getInstance());
        currentFragment = switchCurrentFragment(currentFragment, WebHelper.weblist.get(webAddEvent.getViewTop()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebTabSwitchEvent(WebTabSwitchEvent webTabSwitchEvent) {
        currentFragment = switchCurrentFragment(currentFragment, WebHelper.weblist.get(webTabSwitchEvent.getViewTop()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 123 is the request code initPermissions uses. A denial, or an empty result, triggers the
        // request again.
        if (requestCode == 123) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                initPermissions();
            }
        }
    }

    private void initPermissions() {
        // Prompts only when storage write permission is currently denied.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }
    }
}
