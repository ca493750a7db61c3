/*
 * Lists the search engines, each with the icon for its stored index, its name, and a mark on the
 * selected one.
 */
package com.galrafen.browserapp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galrafen.browserapp.R;
import com.galrafen.browserapp.data.enumdata.EnumEnginesIconType;
import com.galrafen.browserapp.data.orm.SeeSearchEngines;

import xyz.zpayh.adapter.BaseAdapter;
import xyz.zpayh.adapter.BaseViewHolder;

public class EnginesAdapter extends BaseAdapter<SeeSearchEngines> {

    /**
     * Takes a context but keeps nothing from it.
     */
    public EnginesAdapter(Context context) {
    }

    /**
     * Left empty; rows are filled in convert.
     */
    @Override
    public void bind(BaseViewHolder holder, int position) {

    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.item_engines;
    }

    @Override
    public void convert(BaseViewHolder holder, SeeSearchEngines data, int index) {
        ImageView ivIcon = holder.find(R.id.iv_engines_icon);
        // An icon index with no matching engine shows the 百度 icon.
        ivIcon.setImageResource(EnumEnginesIconType.getIcon(data.getEnginesIcon()));
        holder.setText(R.id.tv_engines_name, data.getEnginesName());
        // 当前选中的引擎显示"已选"
        holder.find(R.id.tv_engines_selected).setVisibility(data.getEnginesSelection() == 1 ? View.VISIBLE : View.GONE);
    }
}
