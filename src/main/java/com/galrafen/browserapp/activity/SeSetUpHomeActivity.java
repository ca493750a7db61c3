/*
 * A settings screen that shows whether the user is signed in to Baidu netdisk and handles several
 * choices: a browser user-agent option, a text size, the search engine, an about page and clearing
 * the web cache. Views are bound in onCreate. initData then reads two preference keys, str_ua_set
 * and str_text_size, and highlights the stored choices. A click on any registered view goes to the
 * single onClick switch, which writes the new value back and repaints it. Signing in runs the
 * Baidu authorize dialog, saves the token, then asynchronously loads the user profile and requests
 * four netdisk folders. onResume refreshes the search-engine label from the database each time the
 * screen returns.
 */
package com.galrafen.browserapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.api.Baidu;
import com.baidu.api.BaiduDialog;
import com.baidu.api.BaiduDialogError;
import com.baidu.api.BaiduException;
import com.bumptech.glide.Glide;
import com.just.agentwebX5.AgentWebX5;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.galrafen.browserapp.R;
import com.galrafen.browserapp.SeeBrowserApplication;
import com.galrafen.browserapp.base.BaseActivity;
import com.galrafen.browserapp.base.JsonCallBack;
import com.galrafen.browserapp.data.ConstantData;
import com.galrafen.browserapp.data.enumdata.EnumPathType;
import com.galrafen.browserapp.data.orm.SeeSearchEngines;
import com.galrafen.browserapp.data.orm.SeeSearchEnginesDao;
import com.galrafen.browserapp.item.ItemCommon;
import com.galrafen.browserapp.item.ItemCreateInfo;
import com.galrafen.browserapp.item.UserInfo;
import com.galrafen.browserapp.utils.IntentUtil;
import com.galrafen.browserapp.utils.SharedPreferenceUtil;
import com.galrafen.browserapp.utils.ToastUtil;
import com.galrafen.browserapp.view.CircleImageView;
import com.galrafen.browserapp.view.CommaPopup;
import com.galrafen.browserapp.view.CustomToolBar;

/**
 * Implements View.OnClickListener so that the one onClick switch serves every view registered with
 * setOnClickListener(this) in initView and initCurrency.
 */
public class SeSetUpHomeActivity extends BaseActivity implements View.OnClickListener {

    private ConstraintLayout cl_already_login;
    private CircleImageView iv_user_icon;
    private TextView tv_name;
    private ImageView iv_no_login;
    private TextView tv_out_login;
    private TextView tv_ua_pc;
    private TextView tv_ua_iphone;
    private TextView tv_ua_android;
    private TextView tv_search_engines;
    /**
     * Kept as a field so the dialog listener can call init and read the token on the same instance
     * that ran authorize.
     */
    private Baidu baidu;
    private RelativeLayout rl_pc;
    private RelativeLayout rl_ios;
    private RelativeLayout rl_android;
    private LinearLayout cl_search_engines;

    private RelativeLayout rl_trumpet;
    private RelativeLayout rl_medium;
    private RelativeLayout rl_large;
    private ConstraintLayout cl_about;
    private ConstraintLayout cl_clear_cache;

    /**
     * Stays null until the first cache clear, which builds it; later clears reuse the same
     * instance.
     */
    private AgentWebX5 mAgentWeb;
    private CustomToolBar toolbar;
    /**
     * Created in initData, which onCreate calls before the first onResume reads it.
     */
    private SeeSearchEnginesDao seeSearchEnginesDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_set_up_home);
        // Both binding methods must run before initData, because initData sets visibility, text
        // and colours on views that they look up.
        initView();
        initCurrency();
        initData();
    }

    private void initCurrency() {
        tv_out_login = findViewById(R.id.tv_out_login);
        cl_search_engines = findViewById(R.id.cl_search_engines);
        tv_search_engines = findViewById(R.id.tv_search_engines);

        tv_out_login.setOnClickListener(this);
        cl_search_engines.setOnClickListener(this);
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);

        iv_user_icon = findViewById(R.id.iv_user_icon);
        cl_about = findViewById(R.id.cl_about);
        cl_clear_cache = findViewById(R.id.cl_clear_cache);
        tv_name = findViewById(R.id.tv_name);
        rl_trumpet = findViewById(R.id.rl_trumpet);
        rl_medium = findViewById(R.id.rl_medium);
        rl_large = findViewById(R.id.rl_large);
        cl_already_login = findViewById(R.id.cl_already_login);
        iv_no_login = findViewById(R.id.iv_no_login);

        cl_clear_cache.setOnClickListener(this);
        cl_about.setOnClickListener(this);
        rl_trumpet.setOnClickListener(this);
        rl_medium.setOnClickListener(this);
        rl_large.setOnClickListener(this);
        iv_no_login.setOnClickListener(this);


        tv_ua_android = findViewById(R.id.tv_ua_android);
        tv_ua_pc = findViewById(R.id.tv_ua_pc);
        tv_ua_iphone = findViewById(R.id.tv_ua_iphone);
        rl_android = findViewById(R.id.rl_android);
        rl_ios = findViewById(R.id.rl_ios);
        rl_pc = findViewById(R.id.rl_pc);

        rl_android.setOnClickListener(this);
        rl_ios.setOnClickListener(this);
        rl_pc.setOnClickListener(this);
    }


    private void initData() {
        // The toolbar back action only finishes this activity.
        toolbar.setStatusBackLeftTitle("设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        seeSearchEnginesDao = new SeeSearchEnginesDao(this);

        //是否已经登陆
        if (ConstantData.getIsLogin()) {
            cl_already_login.setVisibility(View.VISIBLE);
            iv_no_login.setVisibility(View.GONE);
            Glide.with(this).
                    load(ConstantData.getUserInfo().getAvatar_url())
                    .error(R.mipmap.icon_logo)
                    .placeholder(R.mipmap.icon_logo)
                    .into(iv_user_icon);
            tv_name.setText(ConstantData.getUserInfo().getBaidu_name());
        } else {
            iv_no_login.setVisibility(View.VISIBLE);
            cl_already_login.setVisibility(View.GONE);
        }
        //请求头
        setOnClickText((String) SharedPreferenceUtil.get(SeeBrowserApplication.getContext(), "str_ua_set", ""));
        //字体大小
        setOnClickText((Integer) SharedPreferenceUtil.get(SeeBrowserApplication.getContext(), "str_text_size", 100));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the search-engine screen, so the label
        // shows whatever engine queryIsOne now reports.
        SeeSearchEngines seeSearchEngines = seeSearchEnginesDao.queryIsOne();
        tv_search_engines.setText(seeSearchEngines.getEnginesName());
    }

    /**
     * 请求头的点击
     */
    private void setOnClickText(String string) {
        // Each label turns blue only when the string matches its own value; for example "iOS"
        // makes only tv_ua_iphone blue. Any other stored value leaves all three grey.
        tv_ua_android.setTextColor("".equals(string) ? getResources().getColor(R.color.clr_text_blue) : getResources().getColor(R.color.clr_text_second));
        tv_ua_pc.setTextColor("PC".equals(string) ? getResources().getColor(R.color.clr_text_blue) : getResources().getColor(R.color.clr_text_second));
        tv_ua_iphone.setTextColor("iOS".equals(string) ? getResources().getColor(R.color.clr_text_blue) : getResources().getColor(R.color.clr_text_second));

    }

    /**
     * 字体大小的点击
     */
    private void setOnClickText(int num) {
        // Same rule for text size: 150 marks only rl_large blue, and any value other than 50, 100
        // or 150 leaves all three grey.
        rl_trumpet.setBackground(50 == num ? getResources().getDrawable(R.drawable.shape_setup_blue) : getResources().getDrawable(R.drawable.shape_setup_ash));
        rl_medium.setBackground(100 == num ? getResources().getDrawable(R.drawable.shape_setup_blue) : getResources().getDrawable(R.drawable.shape_setup_ash));
        rl_large.setBackground(150 == num ? getResources().getDrawable(R.drawable.shape_setup_blue) : getResources().getDrawable(R.drawable.shape_setup_ash));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_out_login:
                // The sign-out action only shows the CommaPopup; this activity changes no login
                // state itself here.
                new XPopup.Builder(this).asCustom(new CommaPopup(this, 0)).show();
                break;
            case R.id.rl_android: //安卓
                // Each option writes its preference and then repaints straight away with the same
                // value, so the screen never re-reads storage after a click.
                SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "str_ua_set", "");
                setOnClickText("");
                break;
            case R.id.rl_ios: //ios
                SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "str_ua_set", "iOS");
                setOnClickText("iOS");
                break;
            case R.id.rl_pc: //PC
                SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "str_ua_set", "PC");
                setOnClickText("PC");
                break;
            case R.id.rl_trumpet: //小号字体
                SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "str_text_size", 50);
                setOnClickText(50);
                break;
            case R.id.rl_medium: //中号字体
                SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "str_text_size", 100);
                setOnClickText(100);
                break;
            case R.id.rl_large: //大号字体
                SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "str_text_size", 150);
                setOnClickText(150);
                break;
            // The sign-in view is only visible while signed out, so this path is normally reached
            // from the signed-out state.
            case R.id.iv_no_login:
                LoginBaidu();
                break;
            case R.id.cl_about:
                IntentUtil.getInstance().intentAction(this, SeAboutActivity.class, null);
                break;
            case R.id.cl_search_engines:
                IntentUtil.getInstance().intentAction(this, SeSearchEnginesActivity.class, null);
                break;
            case R.id.cl_clear_cache:
                toCleanWebCache();
                break;
        }
    }

    private void LoginBaidu() {
        // With the login flag already set, the four folder requests go out with the current stored
        // token before a new authorization starts.
        if (ConstantData.getIsLogin()) {
            createFolder(1);
            createFolder(2);
            createFolder(3);
            createFolder(4);
        }
        baidu = new Baidu("YOUR_BAIDU_API_KEY", SeeBrowserApplication.getContext());
        // Requests the basic and netdisk scopes; the listener below receives the outcome.
        baidu.authorize(this,
                new String[]{"basic", "netdisk",},
                true,
                true,
                new BaiduDialog.BaiduDialogListener() {


                    @Override
                    public void onComplete(Bundle values) {
                        //Note: after login success,you can call this method for init the AccessTokenManager

                        baidu.init(SeeBrowserApplication.getContext());
                        //get the accesstoken
                        String accessToken = baidu.getAccessTokenManager().getAccessToken();
                        // The token goes into ConstantData before getUserInfo and createFolder
                        // run, since both build their URLs from ConstantData.getAccessToken(). The
                        // preference copy keeps it across restarts.
                        ConstantData.setAccessToken(accessToken);
                        SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "token", accessToken);
                        SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "is_first_in", false);
                        SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "loginStatus", true);
                        // Sets the in-memory flag that initData and LoginBaidu check, matching the
                        // loginStatus preference written just above.
                        ConstantData.setIsLogin(true);
                        //获取用户信息
                        getUserInfo();
                        // These requests start right after getUserInfo without waiting for it;
                        // both are asynchronous, so their replies can arrive in any order.
                        createFolder(1);
                        createFolder(2);
                        createFolder(3);
                        createFolder(4);
                    }

                    @Override
                    public void onBaiduException(BaiduException e) {
                        // An SDK exception and a cancel only reset the loginStatus preference. A
                        // dialog error also shows a toast; none of the three change ConstantData.
                        SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "loginStatus", false);
                    }

                    @Override
                    public void onError(BaiduDialogError error) {
                        ToastUtil.showToast("百度网盘账号登陆失败，请重新登录！");
                        SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "loginStatus", false);
                    }

                    @Override
                    public void onCancel() {
                        SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "loginStatus", false);
                    }
                });

    }


    /**
     * 创建文件夹
     *
     * @param number
     */
    private void createFolder(int number) {
        // One request per call, with the path taken from EnumPathType.getPathType(number); the
        // calls here pass 1 to 4. isdir is 1 and size is 0 for each folder.
        HttpParams params = new HttpParams();
        params.put("path", EnumPathType.getPathType(number));
        params.put("size", "0");
        params.put("isdir", "1");
        params.put("rtype", "0");
        OkGo
                .<ItemCommon<ItemCreateInfo>>post("https://pan.baidu.com/rest/2.0/xpan/file?method=create" + "&access_token=" + ConstantData.getAccessToken())
                .params(params)
                .execute(new JsonCallBack<ItemCommon<ItemCreateInfo>>() {
                    // The reply is not acted on, so a failed folder creation leaves no visible
                    // trace.
                    @Override
                    public void onSuccess(Response<ItemCommon<ItemCreateInfo>> response) {
                    }

                    @Override
                    public void onError(Response<ItemCommon<ItemCreateInfo>> response) {
                    }
                });

    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        OkGo
                .<UserInfo>get("https://pan.baidu.com/rest/2.0/xpan/nas?method=uinfo" + "&access_token=" + ConstantData.getAccessToken())
                .execute(new JsonCallBack<UserInfo>() {
                    @Override
                    public void onSuccess(Response<UserInfo> response) {
                        // response.body() is used without a null check, so the success path relies
                        // on the callback supplying a parsed body.
                        UserInfo useInfo = response.body();
                        //请求正常则保存并显示用户信息
                        if (useInfo.getErrno() == 0) {
                            SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "avatar_url", useInfo.getAvatar_url());
                            SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "baidu_name", useInfo.getBaidu_name());
                            SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "netdisk_name", useInfo.getNetdisk_name());
                            SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "vip_type", useInfo.getVip_type());
                            SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "uk", useInfo.getUk());
                            SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "request_id", useInfo.getRequest_id());
                            // A new UserInfo is filled from the response and stored in
                            // ConstantData. initData later reads the avatar and name from it; uk
                            // is saved to preferences but not set on this object.
                            UserInfo userInfo = new UserInfo();
                            userInfo.setAvatar_url(useInfo.getAvatar_url());
                            userInfo.setBaidu_name(useInfo.getBaidu_name());
                            userInfo.setNetdisk_name(useInfo.getNetdisk_name());
                            userInfo.setVip_type(useInfo.getVip_type());
                            userInfo.setRequest_id(useInfo.getRequest_id());
                            ConstantData.setUserInfo(userInfo);
                            // Repeats the signed-in view switch from initData, so the screen
                            // updates right away without being reopened.
                            cl_already_login.setVisibility(View.VISIBLE);
                            iv_no_login.setVisibility(View.GONE);
                            Glide.with(SeSetUpHomeActivity.this).
                                    load(ConstantData.getUserInfo().getAvatar_url())
                                    .error(R.mipmap.icon_logo)
                                    .placeholder(R.mipmap.icon_logo)
                                    .into(iv_user_icon);
                            tv_name.setText(ConstantData.getUserInfo().getBaidu_name());
                        } else {
                            ToastUtil.showToast("获取用户信息失败");
                        }
                    }

                    @Override
                    public void onError(Response<UserInfo> response) {
                        // Transport or parse failures only show a network toast; the login flag
                        // and token set earlier stay in place.
                        ToastUtil.showToast("网络不给力~");
                    }
                });
    }

    /**
     * 清理缓存
     */
    private void toCleanWebCache() {
        // The web view is built only once, filling the R.id.linearLayout container and loading an
        // empty URL. It exists so that clearWebCache has an instance to act on.
        if (mAgentWeb == null) {
            mAgentWeb = AgentWebX5.with(this)
                    .setAgentWebParent(findViewById(R.id.linearLayout), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .defaultProgressBarColor()
                    .createAgentWeb()
                    .go("");
        }
        // The confirmation toast is shown right after the clear call, whatever clearWebCache does.
        mAgentWeb.clearWebCache();
        ToastUtil.showToast("已清理缓存");
    }
}
