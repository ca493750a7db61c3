/*
 * Drives the browser's home screen: a search bar with an optional engine badge, fixed shortcut
 * tiles, up to four favorite tiles, and entry points to scanning, history, windows and a menu.
 * Every page is opened the same way: a URL is written into the shared WebHelper.webUrl list at
 * WebHelper.indexList, then IntentUtil.intentWebUrl starts the web screen. The badge and tiles are
 * rebuilt in onCreate and onRestart. onResume and the EventBus events refresh the window-count
 * icon and leave delete mode, and those events arrive only between onStart and onStop. Long
 * presses toggle delete mode, in which badges remove favorites from the home tiles.
 */
package com.galrafen.browserapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.galrafen.browserapp.R;
import com.galrafen.browserapp.SeeBrowserApplication;
import com.galrafen.browserapp.base.BaseActivity;
import com.galrafen.browserapp.data.enumdata.EnumEnginesIconType;
import com.galrafen.browserapp.data.enumdata.EnumMultpleIcon;
import com.galrafen.browserapp.data.enumdata.EnumUrlType;
import com.galrafen.browserapp.data.orm.SeeFavorites;
import com.galrafen.browserapp.data.orm.SeeFavoritesDao;
import com.galrafen.browserapp.data.orm.SeeSearchEngines;
import com.galrafen.browserapp.data.orm.SeeSearchEnginesDao;
import com.galrafen.browserapp.event.SHomeMultipEvent;
import com.galrafen.browserapp.event.SHomeSearchEvent;
import com.galrafen.browserapp.event.WebAddEvent;
import com.galrafen.browserapp.utils.IntentUtil;
import com.galrafen.browserapp.utils.SharedPreferenceUtil;
import com.galrafen.browserapp.utils.StringUtils;
import com.galrafen.browserapp.utils.ToastUtil;
import com.galrafen.browserapp.utils.WebHelper;
import com.galrafen.browserapp.view.MentPopup;
import com.galrafen.browserapp.view.MultipleWinDowsPopup;
import com.galrafen.browserapp.zxing.activity.CaptureActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SeHomeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_engine;
    private ImageView iv_sehome_more;
    private ImageView iv_multiple_window;
    private RelativeLayout rl_home_search;
    private ImageView iv_saoma;
    private ImageView iv_record;
    private RelativeLayout rl_engine;
    private RelativeLayout rl_engines;
    private RelativeLayout rl_top_0;
    private RelativeLayout rl_top_1;
    private RelativeLayout rl_top_2;
    private RelativeLayout rl_top_3;
    private RelativeLayout rl_top_4;
    private RelativeLayout rl_top_5;
    private RelativeLayout rl_top_6;
    private RelativeLayout rl_top_7;
    private RelativeLayout rl_top_8;

    /**
     * Delete badges for favorite tiles 5 to 8; SetHomeEdit sets their visibility from isDelete.
     */
    private ImageView iv_delete5;
    private ImageView iv_delete6;
    private ImageView iv_delete7;
    private ImageView iv_delete8;

    /**
     * Titles of favorite tiles 5 to 8, cleared and refilled by setHomeFavorites.
     */
    private TextView tv_fv5;
    private TextView tv_fv6;
    private TextView tv_fv7;
    private TextView tv_fv8;

    /**
     * Container of the favorite tiles; it is hidden when no favorites are returned, and a long
     * press on it also toggles delete mode.
     */
    private ConstraintLayout cl_bbb;

    private TextView tv_search_hint;

    private SeeSearchEnginesDao seeSearchEnginesDao;
    private SeeFavoritesDao seeFavoritesDao;

    /**
     * Last list read by setHomeFavorites; positions 0 to 3 back tiles 5 to 8 and their delete
     * badges.
     */
    private List<SeeFavorites> seeFavorites;

    private MultipleWinDowsPopup multipleWinDowsPopup;
    private MentPopup mentPopup;

    /**
     * True while the delete badges are shown; a long press flips it, and onResume, a window-count
     * event or any key press clears it.
     */
    private boolean isDelete = false;

    /**
     * URLs for favorite tiles 5 to 8. They are reset to empty before each reload, so a tile left
     * unfilled keeps no earlier URL.
     */
    private String url5;
    private String url6;
    private String url7;
    private String url8;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_se_home);
        initView();
        initData();
    }

    private void initView() {
        // Both DAOs are created here, before initData and the click handlers use them.
        seeSearchEnginesDao = new SeeSearchEnginesDao(this);
        seeFavoritesDao = new SeeFavoritesDao(this);

        iv_engine = findViewById(R.id.iv_engine);
        iv_sehome_more = findViewById(R.id.iv_sehome_more);
        iv_multiple_window = findViewById(R.id.iv_multiple_window);

        rl_home_search = findViewById(R.id.rl_home_search);
        iv_record = findViewById(R.id.iv_record);
        rl_engine = findViewById(R.id.rl_engine);
        tv_search_hint = findViewById(R.id.tv_search_hint);
        rl_engines = findViewById(R.id.rl_engines);
        rl_top_0 = findViewById(R.id.rl_top_0);
        rl_top_1 = findViewById(R.id.rl_top_1);
        rl_top_2 = findViewById(R.id.rl_top_2);
        rl_top_3 = findViewById(R.id.rl_top_3);
        rl_top_4 = findViewById(R.id.rl_top_4);
        rl_top_5 = findViewById(R.id.rl_top_5);
        rl_top_6 = findViewById(R.id.rl_top_6);
        rl_top_7 = findViewById(R.id.rl_top_7);
        rl_top_8= findViewById(R.id.rl_top_8);

        iv_delete5= findViewById(R.id.iv_delete5);
        iv_delete6= findViewById(R.id.iv_delete6);
        iv_delete7= findViewById(R.id.iv_delete7);
        iv_delete8= findViewById(R.id.iv_delete8);

        tv_fv5= findViewById(R.id.tv_fv5);
        tv_fv6= findViewById(R.id.tv_fv6);
        tv_fv7= findViewById(R.id.tv_fv7);
        tv_fv8= findViewById(R.id.tv_fv8);

        cl_bbb = findViewById(R.id.cl_bbb);

        iv_saoma = findViewById(R.id.iv_saoma);

        // All taps go to onClick, which dispatches on the view id.
        rl_top_0.setOnClickListener(this);
        rl_top_1.setOnClickListener(this);
        rl_top_2.setOnClickListener(this);
        rl_top_3.setOnClickListener(this);
        rl_top_4.setOnClickListener(this);
        rl_top_5.setOnClickListener(this);
        rl_top_6.setOnClickListener(this);
        rl_top_7.setOnClickListener(this);
        rl_top_8.setOnClickListener(this);
        iv_delete5.setOnClickListener(this);
        iv_delete6.setOnClickListener(this);
        iv_delete7.setOnClickListener(this);
        iv_delete8.setOnClickListener(this);
        iv_saoma.setOnClickListener(this);

        // One shared long-press listener toggles delete mode from any tile or from the favorites
        // container.
        rl_top_0.setOnLongClickListener(onLongClickListener);
        rl_top_1.setOnLongClickListener(onLongClickListener);
        rl_top_2.setOnLongClickListener(onLongClickListener);
        rl_top_3.setOnLongClickListener(onLongClickListener);
        rl_top_4.setOnLongClickListener(onLongClickListener);
        rl_top_5.setOnLongClickListener(onLongClickListener);
        rl_top_6.setOnLongClickListener(onLongClickListener);
        rl_top_7.setOnLongClickListener(onLongClickListener);
        rl_top_8.setOnLongClickListener(onLongClickListener);

        iv_record.setOnClickListener(this);
        rl_home_search.setOnClickListener(this);
        iv_multiple_window.setOnClickListener(this);
        rl_engine.setOnClickListener(this);
        iv_sehome_more.setOnClickListener(this);
        cl_bbb.setOnLongClickListener(onLongClickListener);
    }



    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads pure mode, the chosen engine and the favorites when the activity comes back
        // from being stopped, using the same steps as initData.
        SeeSearchEngines seeSearchEngines = seeSearchEnginesDao.queryIsOne();
        // Pure mode defaults to true when the preference was never saved; it hides the engine
        // badge and shows the generic hint with no left padding.
        if ((Boolean) SharedPreferenceUtil.get(SeeBrowserApplication.getContext(),"sb_pure_mode",true)) {
            rl_engines.setVisibility(View.GONE);
            tv_search_hint.setPadding(0, 0, 0, 0);
            tv_search_hint.setText(R.string.search_hint);
        } else {
            // Unlike initData, this branch also makes the badge visible again, because an earlier
            // pure-mode pass may have set it to GONE.
            rl_engines.setVisibility(View.VISIBLE);
            // With no engine stored, the hint text and padding keep whatever they held before.
            if (seeSearchEngines != null) {
                Glide.with(this).load(EnumEnginesIconType.getIcon(seeSearchEngines.getEnginesIcon())).into(iv_engine);
                tv_search_hint.setPadding(48, 0, 0, 0);
                tv_search_hint.setText(seeSearchEngines.getEnginesName());
            }
        }
        setHomeFavorites();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The window-count icon is picked from the number of open windows in WebHelper.weblist.
        iv_multiple_window.setImageResource(EnumMultpleIcon.getIcon(WebHelper.weblist.size()));
        // Coming back to the screen always leaves delete mode.
        isDelete = false;
        SetHomeEdit();
    }

    private void SetHomeEdit(){
        if(isDelete){
            iv_delete5.setVisibility(View.VISIBLE);
            iv_delete6.setVisibility(View.VISIBLE);
            iv_delete7.setVisibility(View.VISIBLE);
            iv_delete8.setVisibility(View.VISIBLE);
        }else{
            iv_delete5.setVisibility(View.GONE);
            iv_delete6.setVisibility(View.GONE);
            iv_delete7.setVisibility(View.GONE);
            iv_delete8.setVisibility(View.GONE);
        }
    }

    private void initData() {
        SeeSearchEngines seeSearchEngines = seeSearchEnginesDao.queryIsOne();
        if ((Boolean) SharedPreferenceUtil.get(SeeBrowserApplication.getContext(), "sb_pure_mode", true)) {
            rl_engines.setVisibility(View.GONE);
            tv_search_hint.setPadding(0, 0, 0, 0);
            tv_search_hint.setText(R.string.search_hint);
        } else {
            // Outside pure mode with no stored engine, the hint is left as it is.
            if (seeSearchEngines != null) {
                Glide.with(this).load(EnumEnginesIconType.getIcon(seeSearchEngines.getEnginesIcon())).into(iv_engine);
                tv_search_hint.setPadding(48, 0, 0, 0);
                tv_search_hint.setText(seeSearchEngines.getEnginesName());
            }
        }
        setHomeFavorites();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // 123 is the request code that initPermissions uses.
        if (requestCode == 123) {
            // ask again until storage write access is granted
            if (!(grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                initPermissions();
            }
        }
    }

    private void initPermissions() {
        // It only asks while the permission is denied, so a grant stops the repeat loop started by
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            //进行授权
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    123);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_record:
                IntentUtil.getInstance().intentAction(this,SeRecordActivity.class,null);
                break;
            case R.id.iv_multiple_window:
                // The popup is built once and reused; its add callback posts a WebAddEvent with
                // the chosen index, then dismisses the popup.
                if(multipleWinDowsPopup==null){
                    multipleWinDowsPopup = (MultipleWinDowsPopup) new XPopup.Builder(this)
                            .asCustom(new MultipleWinDowsPopup(this, 0));
                    multipleWinDowsPopup.setAddOnClickListener(new MultipleWinDowsPopup.AddOnClickListener(){
                        @Override
                        public void onAdd(int index) {
                            EventBus.getDefault().post(new WebAddEvent(index));
                            multipleWinDowsPopup.dismiss();
                        }
                    });
                }
                multipleWinDowsPopup.show();
                break;
            case R.id.iv_saoma://扫码
                startQrCode();
                break;
            case R.id.iv_sehome_more:
                if(mentPopup==null){
                    mentPopup = (MentPopup) new XPopup.Builder(this)
                            .asCustom(new MentPopup(this));
                }
                mentPopup.show();
                break;
            case R.id.rl_engine:
                IntentUtil.getInstance().intentAction(this,SeSearchEnginesActivity.class,null);
                break;
            // Tiles 0 to 3 open preset URLs chosen by EnumUrlType index. Tile 4 opens the engine
            // picker, the same as rl_engine.
            case R.id.rl_top_0:
                intentWeb(0);
                break;
            case R.id.rl_top_1:
                intentWeb(1);
                break;
            case R.id.rl_top_2:
                intentWeb(2);
                break;
            case R.id.rl_top_3:
                intentWeb(3);
                break;
            case R.id.rl_top_4:
                IntentUtil.getInstance().intentAction(this,SeSearchEnginesActivity.class,null);
                break;
            case R.id.rl_top_5:
                intentUrl(url5);
                break;
            case R.id.rl_top_6:
                intentUrl(url6);
                break;
            case R.id.rl_top_7:
                intentUrl(url7);
                break;
            case R.id.rl_top_8:
                intentUrl(url8);
                break;
            // Each badge sets the home flag to 0 for the favorite at its list position, then
            // reloads the tiles. The favorite at that position must exist in seeFavorites from the
            // last reload.
            case R.id.iv_delete5:
                seeFavoritesDao.updataForIsHome(seeFavorites.get(0).getId(),0);
                setHomeFavorites();
                break;
            case R.id.iv_delete6:
                seeFavoritesDao.updataForIsHome(seeFavorites.get(1).getId(),0);
                setHomeFavorites();
                break;
            case R.id.iv_delete7:
                seeFavoritesDao.updataForIsHome(seeFavorites.get(2).getId(),0);
                setHomeFavorites();
                break;
            case R.id.iv_delete8:
                seeFavoritesDao.updataForIsHome(seeFavorites.get(3).getId(),0);
                setHomeFavorites();
                break;
            case R.id.rl_home_search:
                Bundle bundle = new Bundle();
                // Passes the index of the last open window: for example 2 when three windows are
                // open, or -1 when WebHelper.weblist is empty.
                bundle.putInt("index",WebHelper.weblist.size()-1);
                IntentUtil.getInstance().intentAction(this,SeSearchActivity.class,bundle);
                // Replaces the default transition with a fade in and a fade out.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    private void startQrCode() {
        // onActivityResult matches 11002 to read the scan result.
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, 11002);
    }

    /**
     * Stores the preset URL for the given tile index in the current tab's slot and opens the web
     * screen; intentUrl does the same with a URL passed in.
     */
    private void intentWeb(int index){
        // When the list is no longer than indexList the URL is appended, otherwise it replaces the
        // entry at indexList. For example, with size 2 and indexList 2 it is appended as entry 2;
        // with size 3 and indexList 1, entry 1 is replaced.
        if(WebHelper.webUrl.size()<=WebHelper.indexList){
            WebHelper.webUrl.add(EnumUrlType.getUrl(index));
        }else{
            WebHelper.webUrl.set(WebHelper.indexList,EnumUrlType.getUrl(index));
        }
        IntentUtil.getInstance().intentWebUrl(this);
    }

    private void intentUrl(String url){
        if(WebHelper.webUrl.size()<=WebHelper.indexList){
            WebHelper.webUrl.add(url);
        }else{
            WebHelper.webUrl.set(WebHelper.indexList,url);
        }
        IntentUtil.getInstance().intentWebUrl(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so the two @Subscribe handlers run
        // only while the screen is started, with one registration for each start.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void setHomeFavorites(){
        // All four tiles are reset first, so a tile whose favorite is gone keeps no old text or
        // URL.
        rl_top_5.setVisibility(View.INVISIBLE);
        rl_top_6.setVisibility(View.INVISIBLE);
        rl_top_7.setVisibility(View.INVISIBLE);
        rl_top_8.setVisibility(View.INVISIBLE);

        tv_fv5.setText("");
        tv_fv6.setText("");
        tv_fv7.setText("");
        tv_fv8.setText("");

        url5 = "";
        url6 = "";
        url7 = "";
        url8 = "";

        seeFavorites = seeFavoritesDao.queryAllList();
        // Fills the tiles in order from the first four list entries. For example, two favorites
        // show tiles 5 and 6 and leave 7 and 8 invisible with empty URLs. A null or empty list
        // hides the container.
        if(seeFavorites!=null&&seeFavorites.size()>0){
            cl_bbb.setVisibility(View.VISIBLE);
            rl_top_5.setVisibility(View.VISIBLE);
            tv_fv5.setText(seeFavorites.get(0).getName());
            url5 = seeFavorites.get(0).getUrl();
            if(seeFavorites.size()>1){
                rl_top_6.setVisibility(View.VISIBLE);
                tv_fv6.setText(seeFavorites.get(1).getName());
                url6 = seeFavorites.get(1).getUrl();
                if(seeFavorites.size()>2){
                    rl_top_7.setVisibility(View.VISIBLE);
                    tv_fv7.setText(seeFavorites.get(2).getName());
                    url7 = seeFavorites.get(2).getUrl();
                    if(seeFavorites.size()>3){
                        rl_top_8.setVisibility(View.VISIBLE);
                        tv_fv8.setText(seeFavorites.get(3).getName());
                        url8 = seeFavorites.get(3).getUrl();
                    }
                }
            }
        }else{
            cl_bbb.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled scans are ignored, and a null intent does nothing.
        if (requestCode ==11002 && resultCode ==RESULT_OK) {//扫描二维码/条形码回传
            if (data != null) {
                Bundle bundle = data.getExtras();
                String result = null;
                if (bundle != null) {
                    result = bundle.getString("qr_scan_result");
                }
                if (!TextUtils.isEmpty(result)) {
                    // When StringUtils treats the scanned text as an HTTP URL, it is normalised
                    // with httpTitleAdd and stored the same way intentUrl stores a URL; any other
                    // text becomes a search.
                    if(StringUtils.isHttpUrl(result)){
                        if(WebHelper.webUrl.size()<=WebHelper.indexList){
                            WebHelper.webUrl.add(StringUtils.httpTitleAdd(result));
                        }else{
                            WebHelper.webUrl.set(WebHelper.indexList,StringUtils.httpTitleAdd(result));
                        }
                        IntentUtil.getInstance().intentWebUrl(this);
                    }else{
                        SeeSearchEngines seeSearchEngines = seeSearchEnginesDao.queryIsOne();
                        // The chosen template must contain one %s for the scanned text, which goes
                        // in encoded; with no engine stored outside pure mode the text itself is
                        // opened.
                        String url = (Boolean) SharedPreferenceUtil.get(SeeBrowserApplication.getContext(), "sb_pure_mode", true)?"https://search.example/query/search=%s&pn=1&mobile=0":(seeSearchEngines != null?seeSearchEngines.getEnginesUrlTitle():"%s");
                        intentUrl(String.format(url,Uri.encode(result)));
                    }
                }else{
                    // Shown when the scan returned no text, or nothing under "qr_scan_result".
                    ToastUtil.showToast("二维码无效");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSHomeSearchEvent(SHomeSearchEvent sHomeSearchEvent){
        SeeSearchEngines seeSearchEngines = seeSearchEnginesDao.queryIsOne();
        // The visibility value from the event is applied directly to the engine badge area.
        rl_engines.setVisibility(sHomeSearchEvent.getVisibility());
        if (sHomeSearchEvent.getVisibility() == View.VISIBLE) {
            tv_search_hint.setPadding(48, 0, 0, 0);
            // Without a stored engine, the badge falls back to icon index 0 and a fixed name.
            if (seeSearchEngines != null) {
                tv_search_hint.setText(seeSearchEngines.getEnginesName());
                Glide.with(this).load(EnumEnginesIconType.getIcon(seeSearchEngines.getEnginesIcon())).into(iv_engine);
            } else {
                tv_search_hint.setText("百度");
                Glide.with(this).load(EnumEnginesIconType.getIcon(0)).into(iv_engine);
            }
        } else {
            tv_search_hint.setPadding(0, 0, 0, 0);
            tv_search_hint.setText(R.string.search_hint);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSHomeMultipEvent(SHomeMultipEvent sHomeMultipEvent){
        // Same refresh as onResume, for window changes made while this screen is started.
        iv_multiple_window.setImageResource(EnumMultpleIcon.getIcon(WebHelper.weblist.size()));
        isDelete = false;
        SetHomeEdit();
    }

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Each long press flips delete mode; returning true consumes the press, so no click
            // follows it.
            if(!isDelete){
                isDelete = true;
            }else{
                isDelete = false;
            }
            SetHomeEdit();
            return true;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In delete mode any key, the back key included, only leaves delete mode and is consumed;
        // otherwise keys get the default handling.
        if(isDelete){
            isDelete = false;
            SetHomeEdit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
