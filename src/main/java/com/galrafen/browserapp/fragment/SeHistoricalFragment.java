/*
 * Lists browsing history in pages with pull-to-refresh and load-more, and reopens a tapped entry
 * in the browser. onCreateView inflates the layout and calls initView, which wires the
 * RecyclerView, the adapter and the SmartRefreshLayout listeners and creates the DAOs. onResume
 * reloads the first page each time the screen is shown. Refresh queries from offset 0, while
 * load-more passes the adapter's current row count, so the rows already shown decide where the
 * next page starts. Tapping an entry stores it as a recent visit and may upload the stored path.
 * It then finishes the host activity, puts the URL into WebHelper's shared list and starts the web
 * screen.
 */
package com.galrafen.browserapp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galrafen.browserapp.R;
import com.galrafen.browserapp.adapter.HistoricalAdapter;
import com.galrafen.browserapp.baidu.BaiDuStorageImpl;
import com.galrafen.browserapp.baidu.IStorage;
import com.galrafen.browserapp.data.orm.SeeHistoricalData;
import com.galrafen.browserapp.data.orm.SeeHistoricalDataDao;
import com.galrafen.browserapp.data.orm.SeeRecentlyVisitDao;
import com.galrafen.browserapp.item.ItemFavoritesInfo;
import com.galrafen.browserapp.utils.IntentUtil;
import com.galrafen.browserapp.utils.StringUtils;
import com.galrafen.browserapp.utils.TimeUtil;
import com.galrafen.browserapp.utils.WebHelper;

import java.util.List;

import xyz.zpayh.adapter.OnItemClickListener;

//历史记录界面
public class SeHistoricalFragment extends Fragment implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Root view from onCreateView; initView resolves the child views through it, so the order
     * inflate-then-initView is required.
     */
    private View view;
    private RecyclerView recyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;//加载更多View
    private HistoricalAdapter historicalAdapter;
    /**
     * Assigned in initView alongside both DAOs; they are null before onCreateView.
     */
    private IStorage iStorage;
    private SeeRecentlyVisitDao seeRecentlyVisitDao;
    private SeeHistoricalDataDao seeHistoricalDataDao;

    public static Fragment newInstance() {
        return new SeHistoricalFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_historical, container, false);
        initView();
        return view;
    }

    /**
     * The adapter is attached before the refresh listeners are set, and the DAOs created at the
     * end are needed by initData in onResume.
     */
    private void initView() {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        historicalAdapter = new HistoricalAdapter(getContext());
        historicalAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(historicalAdapter);
        mSmartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadMoreListener(this);

        iStorage = new BaiDuStorageImpl();
        seeRecentlyVisitDao = new SeeRecentlyVisitDao(getContext());
        seeHistoricalDataDao = new SeeHistoricalDataDao(getContext());
    }

    /**
     * Loads offset 0 into the adapter, replacing any rows, and leaves the refresh layout's state
     * alone.
     */
    private void initData() {
        List<SeeHistoricalData> list = seeHistoricalDataDao.queryAllList4Limit(0);
        historicalAdapter.setData(list);
    }

    private void loadMore() {
        // The offset is the number of rows already shown: with 15 rows, the query starts at 15. A
        // null or empty page marks no more data, so load-more stays off until onResume resets the
        // flag.
        List<SeeHistoricalData> list = seeHistoricalDataDao.queryAllList4Limit(historicalAdapter.getData().size());
        if (list != null && list.size() > 0) {
            historicalAdapter.addData(list);
            mSmartRefreshLayout.finishLoadMore(true);
        } else {
            mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    private void refresh() {
        List<SeeHistoricalData> list = seeHistoricalDataDao.queryAllList4Limit(0);
        // A null or empty first page leaves the current rows in place and ends the refresh as
        // failed.
        if (list != null && list.size() > 0) {
            historicalAdapter.setData(list);
            mSmartRefreshLayout.finishRefresh();
        } else {
            mSmartRefreshLayout.finishRefresh(false);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // A null item for the position means nothing happens.
        SeeHistoricalData seeHistoricalData = historicalAdapter.getData(position);
        if (seeHistoricalData != null) {
            IntentUrl(seeHistoricalData.getUrl());
        }
    }

    private void IntentUrl(String url) {
        // Nothing is recorded and the activity stays open when the URL is null or empty.
        if (TextUtils.isEmpty(url))
            return;
        // Stores the URL, after StringUtils.httpTitleAdd, as a recent visit with the current time
        // in both time fields and 0 as the last argument; the path returned decides the upload
        // below.
        String path = seeRecentlyVisitDao.insertSimpleToInfo(new ItemFavoritesInfo(StringUtils.httpTitleAdd(url),
                TimeUtil.getTime(), TimeUtil.getTime(), 0));
        if (!TextUtils.isEmpty(path)) {
            // The upload is skipped when the insert gives back no path.
            iStorage.upLoad(3, path);
        }
        // finish() only asks the activity to close, so getContext() is still used afterwards to
        // start the web screen.
        getActivity().finish();

        // Places the URL at slot indexList. If the list holds 1 entry and indexList is 1, the URL
        // is appended as entry 1; if it holds 4 and indexList is 2, entry 2 is replaced.
        if (WebHelper.webUrl.size() <= WebHelper.indexList) {
            WebHelper.webUrl.add(StringUtils.httpTitleAdd(url));
        } else {
            WebHelper.webUrl.set(WebHelper.indexList, StringUtils.httpTitleAdd(url));
        }
        // Started only after webUrl holds the URL, since this call passes no URL.
        IntentUtil.getInstance().intentWebUrl(getContext());
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refresh();
    }


    @Override
    public void onResume() {
        super.onResume();
        initData();
        mSmartRefreshLayout.setNoMoreData(false);
    }
}
