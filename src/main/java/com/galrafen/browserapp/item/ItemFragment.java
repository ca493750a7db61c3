/*
 * Multi-item list entry that holds an apply time. It reports layout resource 0 and a span of one
 * column, and binds nothing to its holder.
 */
package com.galrafen.browserapp.item;

import xyz.zpayh.adapter.BaseViewHolder;
import xyz.zpayh.adapter.IMultiItem;

public class ItemFragment implements IMultiItem {
    private String applyTime;

    public ItemFragment(String applyTime) {
        this.applyTime = applyTime;
    }

    @Override
    public int getLayoutRes() {
        return 0;
    }

    @Override
    public int getSpanSize() {
        return 1;
    }

    @Override
    public void convert(BaseViewHolder holder) {

    }
}
