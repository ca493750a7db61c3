/*
 * Lists history rows with the page name, the URL and the utime value shown as a formatted time.
 */
package com.galrafen.browserapp.adapter;

import android.content.Context;

import com.galrafen.browserapp.R;
import com.galrafen.browserapp.data.orm.SeeHistoricalData;
import com.galrafen.browserapp.utils.TimeUtil;

import xyz.zpayh.adapter.BaseAdapter;
import xyz.zpayh.adapter.BaseViewHolder;

public class HistoricalAdapter extends BaseAdapter<SeeHistoricalData> {

    public HistoricalAdapter(Context context) {
    }

    @Override
    public void bind(BaseViewHolder holder, int position) {

    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.item_historical;
    }

    @Override
    public void convert(BaseViewHolder holder, SeeHistoricalData data, int index) {
        holder.setText(R.id.tv_name, data.getName());
        holder.setText(R.id.tv_url, data.getUrl());
        // utime 为秒
        holder.setText(R.id.tv_time, TimeUtil.getStrTime(String.valueOf(data.getUtime())));
    }
}
