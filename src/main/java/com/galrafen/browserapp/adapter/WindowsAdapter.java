/*
 * Lists the open browser windows, one AgentWebFragment per row, with its page title (or SeeSeek
 * when the title is empty) and its thumbnail (or a default logo). The delete button closes that
 * window: it removes it from WebHelper's shared window and URL lists, moves WebHelper's current
 * index, and removes it from this adapter.
 */
package com.galrafen.browserapp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.galrafen.browserapp.R;
import com.galrafen.browserapp.fragment.AgentWebFragment;
import com.galrafen.browserapp.utils.WebHelper;

import xyz.zpayh.adapter.BaseAdapter;
import xyz.zpayh.adapter.BaseViewHolder;

public class WindowsAdapter extends BaseAdapter<AgentWebFragment> {
    private FragmentActivity context;

    public WindowsAdapter(FragmentActivity context) {
        this.context = context;
    }

    @Override
    public void bind(BaseViewHolder holder, int position) {

    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.item_windows;
    }

    @Override
    public void convert(BaseViewHolder holder, final AgentWebFragment data, final int index) {
        holder.setText(R.id.tv_title3, TextUtils.isEmpty(data.getWeb_title())?"SeeSeek":data.getWeb_title());
        ImageView imageView = holder.find(R.id.iv_imgasd);
        Glide.with(context).load(data.getWeb_bitmap()!=null?data.getWeb_bitmap():R.mipmap.icon_title_add_logo).into(imageView);
        ImageView iv_delete = holder.find(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the last remaining window cannot be closed
                if(WebHelper.weblist.size() != 1){
                    // The shared web and url lists are removed by the bound index, so they must
                    // stay in the same order as this adapter's data; the current index follows.
                    WebHelper.weblist.remove(index);
                    if (index < WebHelper.webUrl.size()) WebHelper.webUrl.remove(index);
                    // The current index moves back when a window before it closes or when it would
                    // run past the end; e.g. with three windows and current 2, deleting index 2
                    // leaves two, so current becomes 1.
                    if (WebHelper.indexList > index || WebHelper.indexList >= WebHelper.weblist.size()) WebHelper.indexList--;
                    removeData(data);
                    // A full refresh rebinds every row so that each delete listener captures its
                    // new index.
                    notifyDataSetChanged();
                }
            }
        });
    }
}
