/*
 * One browser window: a fragment that hosts an AgentWebX5 WebView and the bar above it. It shares
 * static state with the rest of the app through WebHelper. It reads its starting URL from
 * WebHelper.webUrl at WebHelper.indexList and writes each finished page back to its own slot,
 * found by its place in WebHelper.weblist; weblist's size also picks the window-count icon. When a
 * page finishes it keeps the title and a small snapshot, and with the 无痕 setting off it saves a
 * history row and uploads that record's file. Page downloads go through a confirm popup into
 * OkDownload.
 */
package com.galrafen.browserapp.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.just.agentwebX5.AgentWebX5;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okserver.OkDownload;
import com.galrafen.browserapp.R;
import com.galrafen.browserapp.SeeBrowserApplication;
import com.galrafen.browserapp.activity.SeHomeActivity;
import com.galrafen.browserapp.activity.SeSearchActivity;
import com.galrafen.browserapp.baidu.BaiDuStorageImpl;
import com.galrafen.browserapp.baidu.IStorage;
import com.galrafen.browserapp.data.enumdata.EnumMultpleIcon;
import com.galrafen.browserapp.data.orm.SeeFavoritesDao;
import com.galrafen.browserapp.data.orm.SeeHistoricalDataDao;
import com.galrafen.browserapp.item.ItemFavoritesInfo;
import com.galrafen.browserapp.utils.IntentUtil;
import com.galrafen.browserapp.utils.SharedPreferenceUtil;
import com.galrafen.browserapp.utils.StringUtils;
import com.galrafen.browserapp.utils.TimeUtil;
import com.galrafen.browserapp.utils.ToastUtil;
import com.galrafen.browserapp.utils.WebHelper;
import com.galrafen.browserapp.view.DownloadTipPopup;
import com.galrafen.browserapp.view.FragmentKeyDown;
import com.galrafen.browserapp.view.MultipleWinDowsPopup;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

//一个网页窗口
public class AgentWebFragment extends Fragment implements FragmentKeyDown, View.OnClickListener {
    /**
     * Used when the stored "str_ua_set" setting is "PC"; the next string is used for "iOS".
     */
    private static final String UA_PC = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";
    private static final String UA_IOS = "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/16.0 Mobile/15E148 Safari/604.1";

    private View view;
    private AgentWebX5 mAgentWeb;
    private WebView webView;
    private TextView tv_web_title;
    private ImageView iv_web_multiple;
    private IStorage iStorage;
    private DownloadTipPopup downloadTipPopup;
    /**
     * The WebView's own user agent, read before setWebSettings replaces it, so choosing neither PC
     * nor iOS can restore it.
     */
    private String defaultUa;

    /**
     * The window's current URL: set by setUrl, taken from WebHelper when the view is created, and
     * replaced by each finished page.
     */
    private String url;
    private String web_title;
    /**
     * Last page snapshot; it stays null until a page finishes with the view laid out.
     */
    private Bitmap web_bitmap;

    /**
     * The window opens the URL given by setUrl, or else WebHelper.webUrl at WebHelper.indexList
     * as it is when its view is created.
     */
    public static AgentWebFragment getInstance() {
        return new AgentWebFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_agent_web, container, false);
        initView();
        return view;
    }

    private void initView() {
        tv_web_title = view.findViewById(R.id.tv_web_title);
        iv_web_multiple = view.findViewById(R.id.iv_web_multiple);
        tv_web_title.setOnClickListener(this);
        iv_web_multiple.setOnClickListener(this);
        view.findViewById(R.id.tv_web_home).setOnClickListener(this);
        view.findViewById(R.id.tv_web_favorites).setOnClickListener(this);
        iStorage = new BaiDuStorageImpl();

        // Starts the agent with an empty address; the window's own URL is loaded at the end of
        // initView once it is known.
        mAgentWeb = AgentWebX5.with(getActivity())
                .setAgentWebParent(view.findViewById(R.id.fl_web_container), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setWebViewClient(webViewClient)
                .createAgentWeb()
                .go("");
        webView = mAgentWeb.getWebCreator().get();
        defaultUa = webView.getSettings().getUserAgentString();
        webView.setDownloadListener(downloadListener);
        setWebSettings();

        // Applies only when setUrl gave nothing. The bounds test keeps an indexList of -1 or past
        // the end from throwing; url then stays null, the title is blank and nothing loads. With
        // indexList 1 and two URLs, the second one is picked.
        if (url == null && WebHelper.indexList >= 0 && WebHelper.indexList < WebHelper.webUrl.size()) {
            url = WebHelper.webUrl.get(WebHelper.indexList);
        }
        tv_web_title.setText(url);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Text size and user agent as the settings screen stored them.
     */
    private void setWebSettings() {
        WebSettings webSettings = webView.getSettings();
        // Text zoom in percent, 100 by default; the stored value must be an Integer for this cast.
        webSettings.setTextZoom((Integer) SharedPreferenceUtil.get(SeeBrowserApplication.getContext(), "str_text_size", 100));
        String ua = (String) SharedPreferenceUtil.get(SeeBrowserApplication.getContext(), "str_ua_set", "");
        // An empty or any other stored value falls back to defaultUa.
        webSettings.setUserAgentString("PC".equals(ua) ? UA_PC : "iOS".equals(ua) ? UA_IOS : defaultUa);
    }

    private void setMultipleIcon() {
        // The icon view exists only after onCreateView, and before that this does nothing.
        // weblist's size must stay between 0 and 9 for EnumMultpleIcon.
        if (iv_web_multiple != null) {
            iv_web_multiple.setImageResource(EnumMultpleIcon.getIcon(WebHelper.weblist.size()));
        }
    }

    /**
     * Before the view exists only the field is set, and initView loads it later; afterwards the
     * page loads at once. An empty URL is stored but not loaded.
     */
    public void setUrl(String url) {
        this.url = url;
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public String getUrl() {
        return url;
    }

    public String getWeb_title() {
        return web_title;
    }

    public Bitmap getWeb_bitmap() {
        return web_bitmap;
    }

    /**
     * Attached in initView; each finished page updates this window's fields and the shared
     * WebHelper state.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String pageUrl) {
            super.onPageFinished(webView, pageUrl);
            // A blank address leaves every field as it was.
            if (TextUtils.isEmpty(pageUrl)) {
                return;
            }
            url = pageUrl;
            // 窗口回来时打开它所在的页面
            int index = WebHelper.weblist.indexOf(AgentWebFragment.this);
            // indexOf finds this fragment in weblist by identity, since Fragment.equals is
            // identity. The size test skips the write when the window is not listed or webUrl is
            // shorter than weblist.
            if (index >= 0 && index < WebHelper.webUrl.size()) {
                WebHelper.webUrl.set(index, pageUrl);
            }
            web_title = webView.getTitle();
            tv_web_title.setText(TextUtils.isEmpty(web_title) ? url : web_title);
            // Taken on every finished page; null when the view is under 4 pixels wide or high.
            web_bitmap = snapshot(webView);
            // 无痕模式默认开启，关闭后才记录历史
            boolean noTrace = (boolean) SharedPreferenceUtil.get(SeeBrowserApplication.getContext(), "sb_no_trace", true);
            if (!noTrace) {
                // Only a non-null, non-empty path is uploaded, with type 2, the history folder.
                String path = new SeeHistoricalDataDao(getContext()).insertSimpleToInfo(newInfo());
                if (!TextUtils.isEmpty(path)) {
                    iStorage.upLoad(2, path);
                }
            }
        }
    };

    /**
     * A quarter-size picture of the page for the windows list; null before the page is laid out.
     */
    private Bitmap snapshot(View v) {
        // Below 4 pixels a quarter rounds down to 0, and Bitmap.createBitmap throws for a zero
        // width or height. A 1080 by 1920 view gives a 270 by 480 bitmap, and the 0.25 scale draws
        // the whole view into it.
        if (v.getWidth() < 4 || v.getHeight() < 4) {
            return null;
        }
        // RGB_565 takes 2 bytes a pixel and has no alpha, so the example uses 270 × 480 × 2 =
        // 259,200 bytes.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth() / 4, v.getHeight() / 4, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(0.25f, 0.25f);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Record of the current page for history or favorites: the title, or the URL when there is
     * none, with TimeUtil.getTime() passed twice.
     */
    private ItemFavoritesInfo newInfo() {
        return new ItemFavoritesInfo(0, "0", url, TextUtils.isEmpty(web_title) ? url : web_title,
                TimeUtil.getTime(), TimeUtil.getTime(), 0);
    }

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            String urlName = StringUtils.getUrlName(url);
            // The name taken from the URL wins; when it is empty, Android guesses one from the
            // Content-Disposition header and the MIME type.
            final String name = TextUtils.isEmpty(urlName) ? URLUtil.guessFileName(url, contentDisposition, mimetype) : urlName;
            // The popup is kept in a field so both buttons can dismiss it; its first listener
            // confirms and the second cancels.
            downloadTipPopup = (DownloadTipPopup) new XPopup.Builder(getContext()).asCustom(new DownloadTipPopup(getContext(), url, name, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is the task's tag, and the file goes into OkDownload's folder under
                    // the chosen name. save() stores the task before start() begins it.
                    OkDownload.request(url, OkGo.<File>get(url)).folder(OkDownload.getInstance().getFolder()).fileName(name).save().start();
                    downloadTipPopup.dismiss();
                    ToastUtil.showToast("已加入下载列表");
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadTipPopup.dismiss();
                }
            }));
            downloadTipPopup.show();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_web_title:
                // Opens the search screen with the current URL under "search_text" and the current
                // window index under "index".
                Bundle bundle = new Bundle();
                bundle.putString("search_text", url);
                bundle.putInt("index", WebHelper.indexList);
                IntentUtil.getInstance().intentAction(getActivity(), SeSearchActivity.class, bundle);
                break;
            case R.id.iv_web_multiple:
                // The popup may close windows, so the count icon is redone when its view leaves
                // the window.
                MultipleWinDowsPopup popup = (MultipleWinDowsPopup) new XPopup.Builder(getActivity())
                        .asCustom(new MultipleWinDowsPopup(getActivity(), 1));
                // 关闭窗口后刷新窗口数图标
                popup.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        setMultipleIcon();
                    }
                });
                popup.show();
                break;
            case R.id.tv_web_home:
                Intent intent = new Intent(getActivity(), SeHomeActivity.class);
                // Brings a running home activity to the front instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.tv_web_favorites:
                // There is nothing to save before a URL is known.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                String path = new SeeFavoritesDao(getContext()).insertSimpleToInfo(newInfo());
                if (!TextUtils.isEmpty(path)) {
                    // Type 1 uploads into the favorites folder; the success toast shows only with
                    // a non-empty path.
                    iStorage.upLoad(1, path);
                    ToastUtil.showToast("已添加到收藏");
                } else {
                    ToastUtil.showToast("收藏失败");
                }
                break;
        }
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // 网页能后退时先后退
        return keyCode == KeyEvent.KEYCODE_BACK && mAgentWeb != null && mAgentWeb.back();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The window is shown again, and the number of windows may have changed in the meantime.
        if (!hidden) {
            setMultipleIcon();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // Settings are applied again on each resume, so changes made in the settings screen take
        // effect on return.
        setWebSettings();
        setMultipleIcon();
    }

    @Override
    public void onPause() {
        // The WebView is paused before the fragment's own pause.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        webView.destroy();
        // Cleared after destroy, so onFragmentKeyDown's null check returns false rather than using
        // a destroyed agent.
        webView = null;
        mAgentWeb = null;
        super.onDestroyView();
    }
}
