/*
 * Full-screen tab switcher built on the shared static state in WebHelper: weblist holds one
 * AgentWebFragment per tab, webUrl their URLs and indexList the selected tab. The popup lists
 * weblist through WindowsAdapter and lets the user pick, add or clear tabs. A pick or an add
 * updates indexList before the popup dismisses. type decides how a pick is handled: 1 posts a
 * WebTabSwitchEvent, and any other value goes through IntentUtil.
 */
package com.galrafen.browserapp.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.galrafen.browserapp.R;
import com.galrafen.browserapp.activity.SeHomeActivity;
import com.galrafen.browserapp.adapter.WindowsAdapter;
import com.galrafen.browserapp.event.SHomeMultipEvent;
import com.galrafen.browserapp.event.WebTabSwitchEvent;
import com.galrafen.browserapp.fragment.AgentWebFragment;
import com.galrafen.browserapp.utils.IntentUtil;
import com.galrafen.browserapp.utils.ToastUtil;
import com.galrafen.browserapp.utils.WebHelper;

import org.greenrobot.eventbus.EventBus;

import xyz.zpayh.adapter.OnItemClickListener;

public class MultipleWinDowsPopup extends FullScreenPopupView implements View.OnClickListener {
    private FragmentActivity context;
    private RecyclerView recyclerView;
    private WindowsAdapter windowsAdapter;
    private ImageView ivAddFrg, ivBack, ivDeleteAll;
    /**
     * 1 picks the event-based tab switch and, when adding, brings SeHomeActivity forward; other
     * values use IntentUtil on pick.
     */
    private int type;

    public MultipleWinDowsPopup(FragmentActivity context, int type) {
        super(context);
        this.context = context;
        this.type = type;
    }

    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        ivAddFrg = findViewById(R.id.iv_add_frg);
        ivBack = findViewById(R.id.iv_back);
        ivDeleteAll = findViewById(R.id.iv_delete_all);

        recyclerView = findViewById(R.id.recycler_view);
        ivAddFrg.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivDeleteAll.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        windowsAdapter = new WindowsAdapter(context);
        recyclerView.setAdapter(windowsAdapter);
        windowsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int indexList) {
                // Stored before navigating, so the shared selection already points at the tapped
                // tab when the activity start, the event or the IntentUtil call runs.
                WebHelper.indexList = indexList;
                String url = WebHelper.weblist.get(indexList).getUrl();
                // A tab with an empty URL, or a URL equal to the fixed WebView class-name string,
                // is handled by starting SeHomeActivity. REORDER_TO_FRONT brings an instance
                // already in the task to the front instead of creating another.
                if (TextUtils.isEmpty(url) || "com.tencent.smtt.sdk.WebView".equals(url)) {
                    Intent intent = new Intent(context, SeHomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                } else {
                    if (type == 1) {
                        EventBus.getDefault().post(new WebTabSwitchEvent(indexList));
                    } else {
                        IntentUtil.getInstance().intentWebUrl(getContext());
                    }

                }
                dismiss();
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Makes sure there is at least one tab, so the list is never empty when shown.
        if (WebHelper.weblist.size() == 0) {
            WebHelper.weblist.add(AgentWebFragment.getInstance());
        }
        windowsAdapter.setData(WebHelper.weblist);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_frg:
                // Tabs are capped at 9. With 9 open, the tap only shows a toast and the popup
                // stays open; with 8, the new tab becomes index 8.
                if (WebHelper.weblist.size() >= 9) {
                    ToastUtil.showToast("最多可以添加9个页面！");
                    return;
                }
                if (type == 1) {
                    Intent intent = new Intent(context, SeHomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                }
                WebHelper.weblist.add(AgentWebFragment.getInstance());
                // The new tab gets an empty (blank) URL entry, so webUrl stays in step with weblist.
                while (WebHelper.webUrl.size() < WebHelper.weblist.size()) {
                    WebHelper.webUrl.add("");
                }
                // The new tab becomes the selected one, and the event is posted only after
                // indexList points at it.
                WebHelper.indexList = WebHelper.weblist.size() - 1;
                EventBus.getDefault().post(new SHomeMultipEvent());
                dismiss();
                break;
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.iv_delete_all:
                // Resets to one fresh tab at index 0 and refreshes the list without dismissing, so
                // the popup stays open.
                WebHelper.weblist.clear();
                WebHelper.webUrl.clear();
                WebHelper.indexList = 0;
                WebHelper.weblist.add(AgentWebFragment.getInstance());
                windowsAdapter.setData(WebHelper.weblist);
                break;
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.activity_multiple_windows;
    }


    public void setAddOnClickListener(AddOnClickListener addOnClickListener) {
        this.addOnClickListener = addOnClickListener;
    }

    private AddOnClickListener addOnClickListener;

    public interface AddOnClickListener {
        void onAdd(int index);
    }
}
