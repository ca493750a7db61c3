/*
 * Lists saved favorites by name and URL, each row with two actions. One puts the favorite on the
 * home screen through SeeFavoritesDao.updataForIsHome and reports the outcome in a toast; the
 * other opens SeEditActivity to rename it.
 */
package com.galrafen.browserapp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galrafen.browserapp.R;
import com.galrafen.browserapp.activity.SeEditActivity;
import com.galrafen.browserapp.data.orm.SeeFavorites;
import com.galrafen.browserapp.data.orm.SeeFavoritesDao;
import com.galrafen.browserapp.utils.IntentUtil;
import com.galrafen.browserapp.utils.ToastUtil;

import xyz.zpayh.adapter.BaseAdapter;
import xyz.zpayh.adapter.BaseViewHolder;

public class FavoritesAdapter extends BaseAdapter<SeeFavorites> {
    private Context context;
    /**
     * One DAO per adapter, shared by every row's home button.
     */
    private SeeFavoritesDao seeFavoritesDao;

    public FavoritesAdapter(Context context) {
        this.context = context;
        seeFavoritesDao = new SeeFavoritesDao(context);
    }

    @Override
    public void bind(BaseViewHolder holder, int position) {

    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.item_favorites;
    }

    @Override
    public void convert(BaseViewHolder holder, final SeeFavorites data, int index) {
        holder.setText(R.id.tv_name, data.getName());
        holder.setText(R.id.tv_url, data.getUrl());
        holder.find(R.id.tv_add_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 首页最多放4个收藏，超出时被拒绝
                if (seeFavoritesDao.updataForIsHome(data.getId(), 1)) {
                    ToastUtil.showToast("已添加到首页");
                } else {
                    ToastUtil.showToast("首页最多添加4个收藏");
                }
            }
        });
        holder.find(R.id.tv_rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor is handed only the database id, under the key "id".
                Bundle bundle = new Bundle();
                bundle.putInt("id", data.getId());
                IntentUtil.getInstance().intentAction(context, SeEditActivity.class, bundle);
            }
        });
    }
}
