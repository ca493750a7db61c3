/*
 * Lets the user rename one stored favorite, found by the "id" extra. onCreate must run initIntent,
 * initView and initData in that order, because initData reads id and fills ed_name. Saving writes
 * the new name locally through SeeFavoritesDao and, when logged in, also asks the IStorage backend
 * to rename the entry by its fs_id.
 */
package com.galrafen.browserapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galrafen.browserapp.R;
import com.galrafen.browserapp.baidu.BaiDuStorageImpl;
import com.galrafen.browserapp.baidu.IStorage;
import com.galrafen.browserapp.base.BaseActivity;
import com.galrafen.browserapp.data.ConstantData;
import com.galrafen.browserapp.data.orm.SeeFavorites;
import com.galrafen.browserapp.data.orm.SeeFavoritesDao;
import com.galrafen.browserapp.item.ItemFavoritesInfo;
import com.galrafen.browserapp.utils.TimeUtil;
import com.galrafen.browserapp.view.CustomToolBar;

import java.sql.SQLException;

public class SeEditActivity extends BaseActivity {

    private EditText ed_name;
    private CustomToolBar customToolBar;

    /**
     * Row id taken from the "id" extra; it stays 0 when the intent has no extras, and
     * Bundle.getInt also returns 0 when the key is missing.
     */
    private int id;
    private SeeFavoritesDao seeFavoritesDao;
    /**
     * Record loaded in initData; ok() compares the edited text against its name and copies its
     * other fields into the update.
     */
    private SeeFavorites seeFavorites;
    private IStorage iStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_se_edit);
        initIntent();
        initView();
        initData();
    }

    private void initIntent(){
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            id = bundle.getInt("id");
        }
    }

    private void initView(){
        ed_name = findViewById(R.id.ed_name);
        customToolBar = findViewById(R.id.customToolBar);
        // The first listener closes the screen without saving, and the second saves through ok().
        customToolBar.setStatusThreeLeftTitle("编辑",new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        }, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ok();
            }
        });
    }

    /**
     * Writes only when the text differs from the stored name, so saving an unchanged name, or with
     * no stored favorite, just closes the screen.
     */
    private void ok(){
        if(seeFavorites!=null && !ed_name.getText().toString().equals(seeFavorites.getName())){
            // Rebuilds the item from the stored fields with the edited name, the stored ctime, the
            // current time from TimeUtil and a fixed 1 as the last argument.
            seeFavoritesDao.preUpdataForBaiDuType(new ItemFavoritesInfo(seeFavorites.getId(),seeFavorites.getIcon(),seeFavorites.getUrl(),ed_name.getText().toString(),seeFavorites.getCtime(),TimeUtil.getTime(),1));
            if(ConstantData.getIsLogin()){
                try {
                    // The path is queried after the local update above; a SQLException here is
                    // only logged, so the screen still closes.
                    iStorage.rename(1,seeFavorites.getFs_id(),seeFavoritesDao.queryForBaiDuPath(seeFavorites.getId()).getPath());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        finish();
    }

    private void initData(){
        seeFavoritesDao = new SeeFavoritesDao(this);
        iStorage = new BaiDuStorageImpl();
        try {
            // A null result leaves the field empty, and ok() then only closes the screen.
            seeFavorites = seeFavoritesDao.queryForBaiDuPath(id);
            if(seeFavorites!=null){
                ed_name.setText(seeFavorites.getName());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
