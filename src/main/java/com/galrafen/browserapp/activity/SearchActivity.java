/*
 * Lets the user type a search or an address, fills the field from incoming text with the engine
 * prefix stripped and URL-decoded, and shows recent visits and searches from the DAOs as tappable
 * labels. Every submission (IME action, side button or label tap) goes through IntentUrl, which
 * may record the entry, opens SeCommonWebActivity with the built URL and the forwarded index, then
 * finishes this screen. The side button's label follows the text (取消 when empty, 进入 for an http
 * URL, 搜索 otherwise), and both the button and the back key close the screen only while it reads
 * 取消.
 */
package com.galrafen.browserapp.activity;

import android.graphics.Rect;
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
import com.galrafen.browserapp.view.LineBreakLayout;
import com.galrafen.browserapp.view.SearchEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout rLayout;
    private SearchEditText editText;
    /**
     * search is the raw text from the extras and may still carry the engine prefix and URL
     * encoding; urlTitle is the prefix placed before encoded search text and stays "" until
     * initData sets it.
     */
    private String search,urlTitle = "";
    /**
     * Passed on unchanged to the web screen under "index"; 0 when the extras lack it.
     */
    private int index;
    private RelativeLayout rl_add_title;
    private TextView tv_dismiss_or_search;
    private SeeRecentlyEarchDao seeRecentlyEarchDao;
    private SeeRecentlyVisitDao seeRecentlyVisitDao;
    private SeeSearchEnginesDao seeSearchEnginesDao;
    private LineBreakLayout lineVisit,lineEarch;
    private ImageView iv_recently_earch_delete, iv_visit_delete;
    private IStorage iStorage;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // initIntent must run before initData, which reads search. initView must also run first so
        // the text watcher is attached before initData sets the text, keeping the button label in
        // step with the prefilled text.
        initIntent();
        initView();
        initData();
    }

    private void initIntent(){
        Bundle mBundle = getIntent().getExtras();
        // With no extras, search stays null and index stays 0; initData uses TextUtils.isEmpty,
        // which handles the null.
        if (mBundle != null){
            search = mBundle.getString("search_text","");
            index = mBundle.getInt("index",0);
        }
    }

    /**
     * 初始化view
     */
    private void initView(){
        editText = findViewById(R.id.ed_search);
        tv_dismiss_or_search = findViewById(R.id.tv_dismiss_or_search);
        rl_add_title = findViewById(R.id.rl_add_title);

        lineVisit = findViewById(R.id.line_visit);
        lineEarch = findViewById(R.id.line_earch);

        iv_visit_delete = findViewById(R.id.iv_visit_delete);
        iv_recently_earch_delete = findViewById(R.id.iv_recently_earch_delete);

        tv_dismiss_or_search.setOnClickListener(this);
        iv_visit_delete.setOnClickListener(this);
        iv_recently_earch_delete.setOnClickListener(this);

        editText.addTextChangedListener(textWatcher);
        editText.setOnBackKeyClickListener(new SearchEditText.OnBackKeyClickListener() {
            @Override
            public void onBackKeyClick() {
                // The back key closes the screen only while the field is empty, because the
                // watcher shows 取消 only for empty text.
                if ("取消".equals(tv_dismiss_or_search.getText().toString())){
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
                // Empty text consumes the event unless the action is IME search. In that case
                // IntentUrl gets "", opens nothing, and just hides the keyboard and finishes.
                if (TextUtils.isEmpty(s) && actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return true;
                }
                IntentUrl(s);
                // Returning false lets the editor's default handling of the action continue after
                // navigation has started.
                return false;
            }
        });
        rLayout = findViewById(R.id.root);

        // The global layout listener runs on every layout pass, so the scroll offset tracks the
        // keyboard opening and closing.
        KeyBoardUtils.openKeybord(editText,this);
        rLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = rLayout.getRootView().getHeight();
                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;
                // The 100 px threshold ignores small gaps such as navigation bars. Example: root
                // height 1920 and r.bottom 1100 give 820, so the content scrolls up by 820; with
                // r.bottom 1920 the gap is 0 and the scroll resets.
                if (keypadHeight > 100) {
                    // keyboard is opened
                    rLayout.scrollTo(0,keypadHeight);
                } else {
                    // keyboard is closed
                    rLayout.scrollTo(0,0);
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

        // Pure mode defaults to true and then uses a fixed prefix whatever engine is stored.
        // Otherwise the prefix comes from the engine returned by queryIsOne, and with no engine
        // row urlTitle stays "".
        if ((boolean) SharedPreferenceUtil.get(SeeBrowserApplication.getContext(),"sb_pure_mode",true)){
            urlTitle = "https://search-service.example/see_seek/search=";
        }else {
            if (seeSearchEngines != null){
                urlTitle = seeSearchEngines.getEnginesUrlTitle();
            }
        }

        // The prefix is removed before decoding, so with the pure-mode prefix the input
        // "…/search=hello%20world" shows as "hello world".
        editText.setText(!TextUtils.isEmpty(search) ? decode(search.replace(urlTitle,"")) : "");

        lineVisit.addLabels4Visit(seeRecentlyVisitDao.queryFiveList());
        lineEarch.addLabels4Earch(seeRecentlyEarchDao.queryFiveList());

        // Label taps also go through IntentUrl, so a history item is classed again as URL or
        // search and recorded again when tracing is allowed.
        lineVisit.setLabelClickasInterface(new LineBreakLayout.LabelClickasInterface() {
            @Override
            public void onLabelClickListener(String label) {
                IntentUrl(label);
            }
        });

        lineEarch.setLabelClickInterface(new LineBreakLayout.LabelClickInterface() {
            @Override
            public void onLabelClickListener(String label) {
                IntentUrl(label);
            }
        });
    }

    /**
     * Runs on every edit, including the setText in initData. For example, text that
     * StringUtils.isHttpUrl accepts shows 进入, any other non-empty text shows 搜索, and an empty
     * field shows 取消.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                if (StringUtils.isHttpUrl(s.toString())) {
                    tv_dismiss_or_search.setText("进入");
                }else {
                    tv_dismiss_or_search.setText("搜索");
                }
            } else {
                tv_dismiss_or_search.setText("取消");
            }
        }
        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Decodes repeatedly until a pass changes nothing, which undoes multiple encoding. "a%2520b"
     * becomes "a%20b", then "a b", then stops. Each pass also turns '+' into a space. A pass that
     * meets a "%" without two hex digits after it ends the decoding with the text from before it.
     */
    public static String decode(String encoded){
        String prev = "";
        String decoded = encoded;
        try {
            while (!prev.equals(decoded)){
                prev = decoded;
                decoded = URLDecoder.decode(decoded, "UTF-8");
            }
            return decoded;

        } catch (UnsupportedEncodingException e) {
            return "Issue while decoding" +e.getMessage();
        } catch (IllegalArgumentException e) {
            return prev;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dismiss_or_search :
                // While the label reads 取消 the field is empty, so the button closes the screen;
                // otherwise it submits the current text.
                if ("取消".equals(tv_dismiss_or_search.getText().toString())){
                    finish();
                }else {
                    IntentUrl(editText.getText().toString());
                }
                break;

            case R.id.iv_visit_delete :
                // Labels are cleared from the screen first. Then each stored row is removed by id,
                // and the value preDeleteByBaiDuPath returns goes to iStorage.delete with type 3,
                // the same type IntentUrl uploads visits with.
                lineVisit.removeAllViews();

                List<SeeRecentlyVisit> visitList = seeRecentlyVisitDao.queryAllList();
                for (int i = 0; i < visitList.size(); i++){
                    long fsId = seeRecentlyVisitDao.preDeleteByBaiDuPath(visitList.get(i).getId());

                    if (iStorage != null){
                        iStorage.delete(3, fsId);
                    }
                }
                break;

            case R.id.iv_recently_earch_delete :
                lineEarch.removeAllViews();

                List<SeeRecentlyEarch> earchList = seeRecentlyEarchDao.queryAllList();
                for (int i = 0; i < earchList.size(); i++){
                    // Same as the visit list, but with type 4, which matches the type used when
                    // searches are uploaded.
                    long fsId = seeRecentlyEarchDao.preDeleteByBaiDuPath(earchList.get(i).getId());

                    if (iStorage != null){
                        iStorage.delete(4, fsId);
                    }
                }
                break;
        }
    }

    /**
     * 跳转
     */
    private void IntentUrl(String url){
        // URL text is normalised by httpTitleAdd and recorded as a visit (type 3). Other text is
        // recorded as a search (type 4) and opened as urlTitle plus the encoded text. Nothing is
        // recorded unless "sb_no_trace" is false; its default is true. Empty text opens nothing,
        // but the keyboard is still hidden and the screen finishes.
        Bundle mBundle = new Bundle();
        if (!TextUtils.isEmpty(url)){
            if (!StringUtils.isHttpUrl(url)){

                if (!(boolean) SharedPreferenceUtil.get(SeeBrowserApplication.getContext(),"sb_no_trace",true)){
                    String path = seeRecentlyEarchDao.insertSimpleToInfo(new ItemFavoritesInfo(url, TimeUtil.getTime(), TimeUtil.getTime(),0));
                    // An empty path means no row was stored, so nothing is uploaded.
                    if (!TextUtils.isEmpty(path)){
                        iStorage.upLoad(4, path);
                    }
                }

                mBundle.putInt("index",index);
                // Uri.encode escapes the query, so with urlTitle "…/search=" the text "a b" opens
                // "…/search=a%20b".
                mBundle.putString("url_key",urlTitle + Uri.encode(url));
                IntentUtil.getInstance().intentAction(this, SeCommonWebActivity.class, mBundle);
            }else{
                if (!(boolean) SharedPreferenceUtil.get(SeeBrowserApplication.getContext(),"sb_no_trace",true)){
                    String path = seeRecentlyVisitDao.insertSimpleToInfo(new ItemFavoritesInfo(StringUtils.httpTitleAdd(url), TimeUtil.getTime(), TimeUtil.getTime(),0));
                    if (!TextUtils.isEmpty(path)){
                        iStorage.upLoad(3, path);
                    }
                }

                mBundle.putInt("index",index);
                // The stored visit and the opened address both go through httpTitleAdd, so history
                // holds the same form of URL that was opened.
                mBundle.putString("url_key",StringUtils.httpTitleAdd(url));
                IntentUtil.getInstance().intentAction(this, SeCommonWebActivity.class, mBundle);
            }
        }

        // Runs on every path, including empty text, so any submission closes this screen.
        KeyBoardUtils.hideInput(SearchActivity.this);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The fade transition is applied right after super.finish so it replaces the default exit
        // animation; hiding the keyboard here also covers exits through the cancel button and the
        // back key.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        KeyBoardUtils.hideInput(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);

    }
}
