/*
 * Builds the browser's home screen. It binds the views with ButterKnife, sets up the search bar
 * either as a plain hint or with the chosen search engine's icon and name, and handles taps.
 * ButterKnife binds in onCreateView and unbinds in onDestroyView, and onViewCreated runs initData
 * between the two, so every view exists when initData changes it. The pure-mode preference and the
 * engine record from SeeSearchEnginesDao decide the search bar's look once per view creation. The
 * multi-window icon is chosen again on every resume from the size of WebHelper.weblist.
 */
package com.galrafen.browserapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.galrafen.browserapp.R;
import com.galrafen.browserapp.SeeBrowserApplication;
import com.galrafen.browserapp.activity.SeSearchEnginesActivity;
import com.galrafen.browserapp.data.enumdata.EnumEnginesIconType;
import com.galrafen.browserapp.data.enumdata.EnumMultpleIcon;
import com.galrafen.browserapp.data.orm.SeeFavoritesDao;
import com.galrafen.browserapp.data.orm.SeeRecentlyVisitDao;
import com.galrafen.browserapp.data.orm.SeeSearchEngines;
import com.galrafen.browserapp.data.orm.SeeSearchEnginesDao;
import com.galrafen.browserapp.utils.IntentUtil;
import com.galrafen.browserapp.utils.SharedPreferenceUtil;
import com.galrafen.browserapp.utils.WebHelper;
import com.galrafen.browserapp.view.MentPopup;
import com.galrafen.browserapp.view.MultipleWinDowsPopup;

//主界面
public class SeHomeFragment extends Fragment {
    @BindView(R.id.rl_engines)
    RelativeLayout rlEngines;
    @BindView(R.id.rl_engine)
    RelativeLayout rlEngine;
    @BindView(R.id.iv_engine)
    ImageView ivEngine;
    @BindView(R.id.tv_search_hint)
    TextView tvSearchHint;
    @BindView(R.id.rl_top_0)
    RelativeLayout rlTop0;
    @BindView(R.id.rl_top_1)
    RelativeLayout rlTop1;
    @BindView(R.id.rl_top_2)
    RelativeLayout rlTop2;
    @BindView(R.id.rl_top_3)
    RelativeLayout rlTop3;
    @BindView(R.id.rl_top_4)
    RelativeLayout rlTop4;
    @BindView(R.id.rl_top_5)
    RelativeLayout rlTop5;
    @BindView(R.id.rl_top_6)
    RelativeLayout rlTop6;
    @BindView(R.id.rl_top_7)
    RelativeLayout rlTop7;
    @BindView(R.id.rl_top_8)
    RelativeLayout rlTop8;
    @BindView(R.id.iv_icon5)
    ImageView ivIcon5;
    @BindView(R.id.tv_fv5)
    TextView tvFv5;
    @BindView(R.id.iv_icon6)
    ImageView ivIcon6;
    @BindView(R.id.tv_fv6)
    TextView tvFv6;
    @BindView(R.id.iv_icon7)
    ImageView ivIcon7;
    @BindView(R.id.tv_fv7)
    TextView tvFv7;
    @BindView(R.id.iv_icon8)
    ImageView ivIcon8;
    @BindView(R.id.tv_fv8)
    TextView tvFv8;
    @BindView(R.id.iv_sehome_more)
    ImageView ivSehomeMore;
    @BindView(R.id.rl_home_search)
    RelativeLayout rlHomeSearch;
    @BindView(R.id.iv_multiple_window)
    ImageView ivMultipleWindow;


    private MentPopup mentPopup;
    private MultipleWinDowsPopup multipleWinDowsPopup;
    /**
     * Handle returned by ButterKnife.bind; onDestroyView needs it to release the bound views.
     */
    private Unbinder unbinder;
    @BindView(R.id.iv_record)
    ImageView ivRecord;
    private SeeSearchEnginesDao seeSearchEnginesDao;
    private SeeFavoritesDao seeFavoritesDao;
    private SeeRecentlyVisitDao seeRecentlyVisitDao;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_se_home, container, false);
        // Binding has to happen here, before onViewCreated, because initData there reads the bound
        // views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initData() {
        // The DAOs take getActivity() as their context, so this needs the fragment to be attached,
        // which holds during onViewCreated.
        seeSearchEnginesDao = new SeeSearchEnginesDao(getActivity());
        seeFavoritesDao = new SeeFavoritesDao(getActivity());
        seeRecentlyVisitDao = new SeeRecentlyVisitDao(getActivity());
        // The result may be null; with pure mode off, the branches below then change nothing, and
        // the search bar keeps its look from the layout.
        SeeSearchEngines seeSearchEngines = seeSearchEnginesDao.queryIsOne();
        // Read with a default of false and cast to boolean, so a missing key means pure mode is
        // off.
        boolean sb_pure_mode = (boolean) SharedPreferenceUtil.get(SeeBrowserApplication.getContext(), "sb_pure_mode", false);
        // Pure mode wins over any stored engine. The engine row is hidden, the hint's left padding
        // drops to 0, and the generic search_hint text is shown.
        if (sb_pure_mode) {
            rlEngines.setVisibility(View.GONE);
            tvSearchHint.setPadding(0, 0, 0, 0);
            tvSearchHint.setText(R.string.search_hint);
        } else if (seeSearchEngines != null) {
            // The engine's stored icon value is mapped through EnumEnginesIconType and loaded into
            // ivEngine with Glide. The hint gets 48 pixels of left padding and shows the engine
            // name.
            Glide.with(this).load(EnumEnginesIconType.getIcon(seeSearchEngines.getEnginesIcon())).into(ivEngine);
            tvSearchHint.setPadding(48, 0, 0, 0);
            tvSearchHint.setText(seeSearchEngines.getEnginesName());
        }

    }

    /**
     * Tapping the engine row opens SeSearchEnginesActivity through IntentUtil, passing null as the
     * third argument.
     */
    @OnClick({R.id.rl_engine, R.id.rl_top_5, R.id.rl_top_6, R.id.rl_top_7, R.id.rl_top_8, R.id.iv_sehome_more, R.id.rl_home_search, R.id.iv_multiple_window, R.id.iv_record})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_engine:
                IntentUtil.getInstance().intentAction(getActivity(), SeSearchEnginesActivity.class, null);

                break;
            case R.id.rl_top_5:


                break;
            case R.id.rl_top_6:


                break;
            case R.id.rl_top_7:


                break;
            case R.id.rl_top_8:


                break;
            case R.id.iv_sehome_more:

                break;
            case R.id.rl_home_search:

                break;

            case R.id.iv_multiple_window:

                break;
            case R.id.iv_record:

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The icon comes from EnumMultpleIcon for the current number of entries in
        // WebHelper.weblist. It is set on every resume, so the icon shows the current count when
        // the user comes back from another screen.
        ivMultipleWindow.setImageResource(EnumMultpleIcon.getIcon(WebHelper.weblist.size()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings so the fields stop pointing at the destroyed view;
        // this relies on bind having run in onCreateView.
        unbinder.unbind();
    }


}
