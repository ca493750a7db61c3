/*
 * Hosts a two-page pager of favorites (page 0) and browsing history (page 1) under a tab bar, and
 * keeps the two in step both ways: tab taps move the pager and page changes move the tab. Each
 * page change calls the shown fragment's onResume so it can reload, and the clear button is made
 * visible only on the history page. Clearing asks for confirmation in a popup, deletes every
 * history row through the DAO, then refreshes the history fragment.
 */
package com.galrafen.browserapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lxj.xpopup.XPopup;
import com.galrafen.browserapp.R;
import com.galrafen.browserapp.adapter.SimpleFragmentPagerAdapter;
import com.galrafen.browserapp.base.BaseActivity;
import com.galrafen.browserapp.data.orm.SeeHistoricalDataDao;
import com.galrafen.browserapp.entity.TabEntity;
import com.galrafen.browserapp.fragment.SeFavoritesFragment;
import com.galrafen.browserapp.fragment.SeHistoricalFragment;
import com.galrafen.browserapp.view.TipsPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史界面和收藏界面
 */
public class SeRecordActivity extends BaseActivity{

    private CommonTabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList;
    private ImageView iv_s_back,iv_add_sv;
    private SeeHistoricalDataDao seeHistoricalDataDao;

    /**
     * Titles are matched to mFragmentList by index, so their order must stay favorites then
     * history.
     */
    private String[] mTitles = {"收藏", "历史"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        initView();
    }

    private void initView() {
        //获取Tab实例
        mTabLayout = findViewById(R.id.tablayout);
        mViewPager = findViewById(R.id.viewPager);
        iv_s_back = findViewById(R.id.iv_s_back);
        iv_add_sv = findViewById(R.id.iv_add_sv);
        seeHistoricalDataDao = new SeeHistoricalDataDao(this);
        iv_s_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The popup reference is kept in a field of this listener so the confirm callback, which
        // runs after show() has returned and the field is assigned, can dismiss it.
        iv_add_sv.setOnClickListener(new View.OnClickListener() {
            private TipsPopup tipsPopup;

            @Override
            public void onClick(View v) {
                tipsPopup = (TipsPopup) new XPopup.Builder(SeRecordActivity.this)
                        .asCustom(new TipsPopup(SeRecordActivity.this, "确定清空浏览历史吗？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Rows are deleted before the history fragment's onResume is
                                // called, so its reload sees the emptied table; index 1 is the
                                // history fragment added below.
                                seeHistoricalDataDao.deleteAll();
                                mFragmentList.get(1).onResume();
                                tipsPopup.dismiss();
                            }
                        })).show();
            }
        });

        // The list is filled after the listeners above are attached; the confirm callback reads it
        // only when tapped, by which time it is populated.
        mFragmentList = new ArrayList<>();
        mFragmentList.add(SeFavoritesFragment.newInstance());
        mFragmentList.add(SeHistoricalFragment.newInstance());
        SimpleFragmentPagerAdapter adapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(), this, mTitles, mFragmentList);
        //为ViewPager设置Adapter
        mViewPager.setAdapter(adapter);

        //为TabLayout添加tab名称
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            tabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        mTabLayout.setTabData(tabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // Calling onResume directly lets the newly shown page refresh its content each
                // time it is selected.
                mFragmentList.get(position).onResume();
                mTabLayout.setCurrentTab(position);
                // Position 1 is the history page, the only one the clear button acts on.
                if(position == 1){
                    iv_add_sv.setVisibility(View.VISIBLE);
                }else{
                    iv_add_sv.setVisibility(View.GONE);
                }
            }


        });
        // Highlights the favorites tab to match the pager's first page at start.
        mTabLayout.setCurrentTab(0);

    }


}
