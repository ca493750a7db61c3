/*
 * Lets the user type a query or an address, turns it into a page to load and hands off to the web
 * screen. initIntent reads the starting text, initView wires the input box, keyboard and buttons,
 * and initData picks the URL template, prefills the box and fills the recent-visit and
 * recent-search label rows. Every way of submitting (the action button, the keyboard search key, a
 * tapped label) goes through IntentUrl, which may record the entry locally and remotely, writes
 * the target into WebHelper.webUrl at WebHelper.indexList, opens the web screen and finishes. The
 * text of tv_dismiss_or_search doubles as state: the text watcher sets it and the click and
 * back-key handlers read it.
 */
package com.galrafen.browserapp.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrafen.browserapp.R;
import com.galrafen.browserapp.SeeBrowserApplication;
import com.galrafen.browserapp.baidu.BaiDuStorageImpl;
import com.galrafen.browserapp.baidu.IStorage;
import com.galrafen.browserapp.base.BaseActivity;
import com.galrafen.browserapp.data.orm.SeeRecentlyEarch;
import com.galrafen.browserapp.data.orm.SeeRecentlyEarchDao;
import com.galrafen.browserapp.data.orm.SeeRecentlyVisit;
import com.galrafen.browserapp.data.orm.SeeRecentlyVisitDao;
import com.galrafen.browserapp.data.orm.SeeSearchEngines;
import com.galrafen.browserapp.data.orm.SeeSearchEnginesDao;
import com.galrafen.browserapp.item.ItemFavoritesInfo;
import com.galrafen.browserapp.utils.IntentUtil;
import com.galrafen.browserapp.utils.KeyBoardUtils;
import com.galrafen.browserapp.utils.SharedPreferenceUtil;
import com.galrafen.browserapp.utils.StringUtils;
import com.galrafen.browserapp.utils.TimeUtil;
import com.galrafen.browserapp.utils.WebHelper;
import com.galrafen.browserapp.view.LineBreakLayout;
import com.galrafen.browserapp.view.SearchEditText;
import com.galrafen.browserapp.widget.SoftHeight;

import java.util.List;
import java.util.regex.Pattern;

public class SeSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Format template with one %s slot for the encoded query. initData replaces it before the
     * prefill and any IntentUrl call use it.
     */
    private String urlTitle = "%s";
    private String search;
    private SearchEditText editText;
    private int index;
    private TextView tv_dismiss_or_search;
    private RelativeLayout rl_add_title,rlVisit,rlRecentlyEarch;
    private LineBreakLayout lineVisit;
    private LineBreakLayout lineEarch;
    private LinearLayout rLayout;
    private SeeRecentlyEarchDao seeRecentlyEarchDao;
    private SeeRecentlyVisitDao seeRecentlyVisitDao;
    private SeeSearchEnginesDao seeSearchEnginesDao;
    private IStorage iStorage;
    private ImageView iv_visit_delete,iv_recently_earch_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initIntent();
        initView();
        initData();

    }
    private void initIntent(){
        // Extras are optional; with none, search stays null and the box starts empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            search = bundle.getString("search_text", "");
            index = bundle.getInt("index",0);
        }
    }
    private void initView(){
        editText = findViewById(R.id.ed_search);
        tv_dismiss_or_search = findViewById(R.id.tv_dismiss_or_search);
        rl_add_title = findViewById(R.id.rl_add_title);
        lineVisit = findViewById(R.id.line_visit);
        lineEarch = findViewById(R.id.line_earch);
        rlVisit = findViewById(R.id.rl_visit);
        rlRecentlyEarch = findViewById(R.id.rl_recently_earch);
        iv_visit_delete = findViewById(R.id.iv_visit_delete);
        iv_recently_earch_delete = findViewById(R.id.iv_recently_earch_delete);

        tv_dismiss_or_search.setOnClickListener(this);
        iv_visit_delete.setOnClickListener(this);
        iv_recently_earch_delete.setOnClickListener(this);
        editText.addTextChangedListener(textWatcher);
        editText.setOnBackKeyClickListener(new SearchEditText.OnBackKeyClickListener() {
            @Override
            public void onBackKeyClick() {
                // The back key closes the screen only while the box is empty and the label reads
                // "取消"; otherwise this handler does nothing.
                if("取消".equals(tv_dismiss_or_search.getText().toString())){
                    finish();
                }
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String s = editText.getText().toString();
                // With a non-empty box and the search action, IntentUrl submits and false is
                // returned; any other action, or an empty box, returns true, so the event counts
                // as handled and nothing is submitted.
                if (!TextUtils.isEmpty(s)) {
                    if (actionId==EditorInfo.IME_ACTION_SEARCH) {
                        IntentUrl(s);
                        return false;
                    }
                }
                return true;
            }
        });
        rLayout = findViewById(R.id.root);
        KeyBoardUtils.openKeybord(editText, this);
        rLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // On each layout pass the keyboard height is measured; above 100 the root is
                // scrolled up by that amount to keep the content above the keyboard, otherwise the
                // scroll is reset. For example, 600 scrolls by 600 and 0 returns to 0.
                int softHeight = SoftHeight.getSoftHeight(SeSearchActivity.this, rLayout);
                if (softHeight>100){
                    rLayout.scrollTo(0, softHeight);
                }else {
                    rLayout.scrollTo(0, 0);
                }
            }
        });

    }
    private void initData(){
        iStorage = new BaiDuStorageImpl();
        seeRecentlyEarchDao = new SeeRecentlyEarchDao(this);
        seeRecentlyVisitDao = new SeeRecentlyVisitDao(this);
        seeSearchEnginesDao = new SeeSearchEnginesDao(this);
        SeeSearchEngines seeSearchEngines = seeSearchEnginesDao.queryIsOne();

        // Pure mode is read with a default of true, so until the setting is stored the fixed
        // template is used and the engine row is ignored.
        boolean pure_mode = (boolean) SharedPreferenceUtil.get(SeeBrowserApplication.getContext(), "sb_pure_mode", true);
        if(pure_mode){
            urlTitle = "https://search.example/see_seek/search=%s&pn=1&mobile=0";
        }else{
            // With pure mode off and no selected engine, urlTitle stays "%s" and the query itself
            // becomes the loaded string.
            if(seeSearchEngines!=null){
                urlTitle = seeSearchEngines.getEnginesUrlTitle();
            }
        }

        if(!TextUtils.isEmpty(search)){
            // A URL made from urlTitle shows just its query: the template, quoted, matches it with
            // its %s standing for the query.
            editText.setText(!TextUtils.isEmpty(search) ? StringUtils.decode(search.replaceAll(Pattern.quote(urlTitle).replace("%s", "\\E(.*)\\Q"), "$1")) : "");
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.selectAll();
        }
        // Each section is shown only when its five-item query returns rows, so an empty history
        // hides the whole section.
        lineVisit.addLabels4Visit(seeRecentlyVisitDao.queryFiveList());
        if(seeRecentlyVisitDao.queryFiveList().size()>0){
            rlVisit.setVisibility(View.VISIBLE);
        }else{
            rlVisit.setVisibility(View.GONE);
        }
        lineEarch.addLabels4Earch(seeRecentlyEarchDao.queryFiveList());
        if(seeRecentlyEarchDao.queryFiveList().size()>0){
            rlRecentlyEarch.setVisibility(View.VISIBLE);
        }else{
            rlRecentlyEarch.setVisibility(View.GONE);
        }
        // Tapping a stored visit or search resubmits its text through IntentUrl, which decides
        // from the text's form whether to load it as an address or search for it.
        lineVisit.setLabelClickasInterface(new LineBreakLayout.LabelClickasInterface() {
            @Override
            public void onLabelClickListener(String labelName) {
                IntentUrl(labelName);
            }
        });
        lineEarch.setLabelClickInterface(new LineBreakLayout.LabelClickInterface() {
            @Override
            public void onLabelClickListener(String labelName) {
                IntentUrl(labelName);
            }
        });

    }
    // 输入框监听
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The label sets what the action button does: "进入" for text StringUtils.isHttpUrl
            // accepts, "搜索" for other text, "取消" for empty text; onClick and the back-key handler
            // read it back.
            if (s.length() > 0) {
                if (StringUtils.isHttpUrl(s.toString())) {
                    tv_dismiss_or_search.setText("进入");
                } else {
                    tv_dismiss_or_search.setText("搜索");
                }
            } else {
                tv_dismiss_or_search.setText("取消");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_dismiss_or_search: // 取消或搜索
                String dStr = tv_dismiss_or_search.getText().toString();
                // This compares the displayed label, so any change to the label strings in the
                // watcher must be matched here and in the back-key handler.
                if ("取消".equals(dStr)) {
                    finish();
                }else {
                    String searchStr = editText.getText().toString();
                    // Both "进入" and "搜索" end in IntentUrl, which itself picks loading or searching
                    // from the text.
                    IntentUrl(searchStr);
                }
                break;
            case R.id.iv_visit_delete:
                // The section is hidden and its labels cleared before the rows are processed, so
                // the screen empties whatever the loop does.
                rlVisit.setVisibility(View.GONE);
                lineVisit.removeAllViews();

                // Each row is passed to preDeleteByBaiDuPath and the returned fs_id is sent to
                // remote storage type 3; type 4 below is used for searches.
                List<SeeRecentlyVisit> visitList = seeRecentlyVisitDao.queryAllList();
                for (int i = 0; i < visitList.size(); i++) {
                    long fsId  = seeRecentlyVisitDao.preDeleteByBaiDuPath(visitList.get(i).getId());
                    if(iStorage!=null){
                        iStorage.delete(3,fsId);
                    }
                }

                break;
            case R.id.iv_recently_earch_delete:
                rlRecentlyEarch.setVisibility(View.GONE);
                lineEarch.removeAllViews();

                // Same steps as for visits, using the search DAO and remote type 4.
                List<SeeRecentlyEarch> earchList = seeRecentlyEarchDao.queryAllList();
                for (int i = 0; i < earchList.size(); i++) {
                    long fsId  = seeRecentlyEarchDao.preDeleteByBaiDuPath(earchList.get(i).getId());
                    if(iStorage!=null){
                        iStorage.delete(4,fsId);
                    }
                }
                break;
            default:
                break;
        }
    }


    private void IntentUrl(String str) {
        // An empty string skips recording and loading but still hides the keyboard and closes the
        // screen.
        if (!TextUtils.isEmpty(str)){
            boolean httpUrl = StringUtils.isHttpUrl(str);
            if (!httpUrl) {// 不是网址链接
                // sb_no_trace defaults to true, so entries are recorded only after the user
                // switches it off, and the upload runs only when the insert returns a non-empty
                // path.
                boolean noTrace = (boolean) SharedPreferenceUtil.get(SeeBrowserApplication.getContext(), "sb_no_trace",true);
                if(!noTrace){
                    //保存到baidu同时保存本地
                    String path  = seeRecentlyEarchDao.insertSimpleToInfo(new ItemFavoritesInfo(str, TimeUtil.getTime(),TimeUtil.getTime(),0));
                    if(!TextUtils.isEmpty(path)){
                        iStorage.upLoad(4, path);
                    }
                }

                // When the list has no element at indexList it appends, otherwise it overwrites:
                // size 3 with indexList 1 replaces element 1, size 1 with indexList 1 adds a
                // second element. The query is Uri-encoded before filling the template, so "a b"
                // fills %s as "a%20b".
                if (WebHelper.webUrl.size() <= WebHelper.indexList) {
                    WebHelper.webUrl.add(String.format(urlTitle, Uri.encode(str)));
                } else {
                    WebHelper.webUrl.set(WebHelper.indexList,String.format(urlTitle, Uri.encode(str)));
                }
                IntentUtil.getInstance().intentWebUrl(SeSearchActivity.this);
            } else {
                boolean noTrace = (boolean) SharedPreferenceUtil.get(SeeBrowserApplication.getContext(), "sb_no_trace",true);
                if(!noTrace){
                    // Addresses go through StringUtils.httpTitleAdd both for the stored visit and
                    // for the loaded URL, so both hold the same form; remote type 3 matches the
                    // visit deletes in onClick.
                    String path  = seeRecentlyVisitDao.insertSimpleToInfo(new ItemFavoritesInfo(StringUtils.httpTitleAdd(str), TimeUtil.getTime(),TimeUtil.getTime(),0));
                    if(!TextUtils.isEmpty(path)){
                        iStorage.upLoad(3, path);
                    }
                }

                if (WebHelper.webUrl.size() <= WebHelper.indexList) {
                    WebHelper.webUrl.add(StringUtils.httpTitleAdd(str));
                } else {
                    WebHelper.webUrl.set(WebHelper.indexList,StringUtils.httpTitleAdd(str));
                }
                IntentUtil.getInstance().intentWebUrl(SeSearchActivity.this);
            }
        }
        KeyBoardUtils.hideInput(this);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Fade animations replace the default transition on every close, including the one
        // IntentUrl triggers. Hiding the keyboard here means every close path dismisses it, not
        // only IntentUrl.
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
        KeyBoardUtils.hideInput(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }
}
