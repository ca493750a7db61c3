/*
 * Lists every search engine row from the DAO in a vertical list; tapping one marks it through
 * editSelection and closes the screen, and the back icon just closes it. SeSearchActivity reads an
 * engine through queryIsOne and uses its URL template when pure mode is off.
 */
package com.galrafen.browserapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.browserapp.R;
import com.galrafen.browserapp.adapter.EnginesAdapter;
import com.galrafen.browserapp.base.BaseActivity;
import com.galrafen.browserapp.data.orm.SeeSearchEngines;
import com.galrafen.browserapp.data.orm.SeeSearchEnginesDao;

import java.util.List;

import xyz.zpayh.adapter.OnItemClickListener;

/**
 * 搜索引擎的设置
 */
public class SeSearchEnginesActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recycler_view;
    private EnginesAdapter enginesAdapter;
    private ImageView iv_s_back;
    private SeeSearchEnginesDao seeSearchEnginesDao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_se_search_engines);
        recycler_view = findViewById(R.id.recycler_view);
        iv_s_back = findViewById(R.id.iv_s_back);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        enginesAdapter = new EnginesAdapter(this);
        recycler_view.setAdapter(enginesAdapter);
        iv_s_back.setOnClickListener(this);

        seeSearchEnginesDao = new SeeSearchEnginesDao(this);
        // The list is loaded once in onCreate, so engines added elsewhere appear only when this
        // screen is opened again.
        List<SeeSearchEngines> list = seeSearchEnginesDao.queryAllList();
        enginesAdapter.setData(list);
        enginesAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SeeSearchEngines data = enginesAdapter.getData(position);
                // A null row at the tapped position is ignored and the screen stays open;
                // otherwise the selection is saved before finish, so the search screen sees it the
                // next time it reads the engines.
                if(data!=null){
                    seeSearchEnginesDao.editSelection(data.getId());
                    finish();
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_s_back:
                finish();
                break;
            default:
                break;
        }
    }
}
