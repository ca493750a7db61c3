/*
 * Shows the saved favorites as a paged list with pull-to-refresh and load-more, and opens a tapped
 * entry in the browser. onCreateView inflates the layout, and initView wires up the RecyclerView,
 * the adapter, the SmartRefreshLayout listeners and the DAOs. onResume then fills the first page.
 * Refresh always queries from offset 0, and load-more queries from the number of rows already in
 * the adapter, so the adapter's size works as the paging cursor. A tap records the URL as a recent
 * visit and may upload the stored path. It then closes the host activity, writes the URL into the
 * shared WebHelper list and launches the web screen.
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
import com.galrafen.browserapp.adapter.FavoritesAdapter;
import com.galrafen.browserapp.baidu.BaiDuStorageImpl;
import com.galrafen.browserapp.baidu.IStorage;
import com.galrafen.browserapp.data.orm.SeeFavorites;
import com.galrafen.browserapp.data.orm.SeeFavoritesDao;
import com.galrafen.browserapp.data.orm.SeeRecentlyVisitDao;
import com.galrafen.browserapp.item.ItemFavoritesInfo;
import com.galrafen.browserapp.utils.IntentUtil;
import com.galrafen.browserapp.utils.StringUtils;
import com.galrafen.browserapp.utils.TimeUtil;
import com.galrafen.browserapp.utils.WebHelper;

import java.util.List;

import xyz.zpayh.adapter.OnItemClickListener;

//我的收藏界面
public class SeFavoritesFragment extends Fragment implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Root view inflated in onCreateView; initView finds its children through it, so it must be
     * assigned before initView runs.
     */
    private View view;
    private SmartRefreshLayout mSmartRefreshLayout;//加载更多View
    private RecyclerView recyclerView;

    private FavoritesAdapter favoritesAdapter;
    /**
     * Created in initView together with both DAOs, so these members stay null until onCreateView
     * has run.
     */
    private IStorage iStorage;
    private SeeRecentlyVisitDao seeRecentlyVisitDao;
    private SeeFavoritesDao seeFavoritesDao;

    public static Fragment newInstance() {
        return new SeFavoritesFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_favorites, container, false);
        initView();
        return view;
    }

    /**
     * The DAOs and the adapter created here are what onResume's initData relies on. The two
     * listeners send pull gestures back to this fragment's onRefresh and onLoadMore.
     */
    private void initView() {
        recyclerView = view.findViewById(R.id.recycler_view);
        mSmartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        favoritesAdapter = new FavoritesAdapter(getContext());
        favoritesAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(favoritesAdapter);

        iStorage = new BaiDuStorageImpl();
        seeRecentlyVisitDao = new SeeRecentlyVisitDao(getContext());
        seeFavoritesDao = new SeeFavoritesDao(getContext());
    }

    /**
     * Replaces the adapter rows with the first page at offset 0 without reporting anything to the
     * refresh layout, unlike refresh below.
     */
    private void initData() {
        List<SeeFavorites> list = seeFavoritesDao.queryAllList4Limit(0);
        favoritesAdapter.setData(list);
    }

    private void loadMore() {
        // Uses the adapter's current row count as the query offset: with 20 rows shown, the next
        // query starts at 20. A null or empty result marks the layout as having no more data,
        // which stops load-more until onResume clears the flag.
        List<SeeFavorites> list = seeFavoritesDao.queryAllList4Limit(favoritesAdapter.getData().size());
        if (list != null && list.size() > 0) {
            favoritesAdapter.addData(list);
            mSmartRefreshLayout.finishLoadMore(true);
        } else {
            mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    private void refresh() {
        List<SeeFavorites> list = seeFavoritesDao.queryAllList4Limit(0);
        // On a null or empty result the old rows stay in the adapter and the refresh is finished
        // as failed, instead of clearing the list.
        if (list != null && list.size() > 0) {
            favoritesAdapter.setData(list);
            mSmartRefreshLayout.finishRefresh();
        } else {
            mSmartRefreshLayout.finishRefresh(false);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter may give back null for the position, and then the tap is ignored.
        SeeFavorites seeFavorites = favoritesAdapter.getData(position);
        if (seeFavorites != null) {
            IntentUrl(seeFavorites.getUrl());
        }
    }

    private void IntentUrl(String url) {
        // A null or empty URL returns before any record is written or the activity is closed.
        if (TextUtils.isEmpty(url))
            return;
        // The URL is passed through StringUtils.httpTitleAdd and stored as a recent visit, with
        // the current time in both time fields and 0 as the last argument.
        String path = seeRecentlyVisitDao.insertSimpleToInfo(new ItemFavoritesInfo(StringUtils.httpTitleAdd(url),
                TimeUtil.getTime(), TimeUtil.getTime(), 0));
        if (!TextUtils.isEmpty(path)) {
            // Upload happens only when the insert returned a non-empty path.
            iStorage.upLoad(3, path);
        }
        // finish() only requests closing, so getContext() further down still refers to the host.
        getActivity().finish();

        // Writes the URL at slot indexList of the shared list. With 2 entries and indexList 2, the
        // URL is appended as entry 2; with 3 entries and indexList 1, entry 1 is overwritten.
        if (WebHelper.webUrl.size() <= WebHelper.indexList) {
            WebHelper.webUrl.add(StringUtils.httpTitleAdd(url));
        } else {
            WebHelper.webUrl.set(WebHelper.indexList, StringUtils.httpTitleAdd(url));
        }
        // Runs after webUrl has been updated, because this call passes no URL itself.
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
