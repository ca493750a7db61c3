/*
 * Toolbar that inflates its own layout with a top strip and three alternative title rows. Each
 * setStatus...Title call first runs setRelView to show its row and hide the other two, then fills
 * that row's text and wires its listeners. setTitleUp shows or hides the top strip on its own. All
 * views are looked up once in initView during construction, so the public methods work as soon as
 * the view exists.
 */
package com.galrafen.browserapp.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galrafen.browserapp.R;
import com.galrafen.browserapp.SeeBrowserApplication;

public class CustomToolBar extends Toolbar {
    private RelativeLayout title_up;
    private RelativeLayout relBackLeftTitle, relTwoLeftTitle, relThreeLeftTitle;
    private TextView tvLeftTitle, tvTwoLeftTitle, tvThreeLeftTitle;
    private ImageView iv_back_lefttitle, iv_two_lefttitle, iv_Three_lefttitle;
    private ImageView ivTwoDelete,ivThreeDelete;

    public CustomToolBar(Context context) {
        this(context, null);
    }

    public CustomToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors lead here with defStyleAttr 0, so initView runs once whichever
     * constructor inflation uses.
     */
    public CustomToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this as root attaches the inflated layout directly to the toolbar, and every
        // lookup below searches that attached tree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_toolbar, this);
        title_up = view.findViewById(R.id.title_up);

        relBackLeftTitle = view.findViewById(R.id.rel_back_lefttitle);
        iv_back_lefttitle = view.findViewById(R.id.iv_back_lefttitle);
        tvLeftTitle = view.findViewById(R.id.tv_lefttitle);
        tvLeftTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        relTwoLeftTitle = view.findViewById(R.id.rel_two_title);
        iv_two_lefttitle = view.findViewById(R.id.iv_two_lefttitle);
        tvTwoLeftTitle = view.findViewById(R.id.tv_two_title);
        ivTwoDelete = view.findViewById(R.id.ic_two_delete);
        tvTwoLeftTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        relThreeLeftTitle = view.findViewById(R.id.rel_three_title);
        iv_Three_lefttitle = view.findViewById(R.id.iv_three_lefttitle);
        tvThreeLeftTitle = view.findViewById(R.id.tv_three_title);
        tvThreeLeftTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        ivThreeDelete = view.findViewById(R.id.ic_three_delete);

        // The cast needs title_up's parent in the layout to be a RelativeLayout. Its height is
        // pinned to the status-bar height recorded in SeeBrowserApplication.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title_up.getLayoutParams();
        layoutParams.height = SeeBrowserApplication.statusBarHeight;
        title_up.setLayoutParams(layoutParams);

    }

    public void setStatusBackLeftTitle(String str, OnClickListener listener) {
        setRelView(1);
        tvLeftTitle.setText(str);
        // The listener goes on the back icon only, not on the whole row or its text.
        iv_back_lefttitle.setOnClickListener(listener);
    }

    public void setStatusTwoLeftTitle(String str, OnClickListener listener, OnClickListener deleteListener) {
        setRelView(2);
        tvTwoLeftTitle.setText(str);
        iv_two_lefttitle.setOnClickListener(listener);
        ivTwoDelete.setOnClickListener(deleteListener);
    }

    public void setStatusThreeLeftTitle(String str, OnClickListener listener, OnClickListener deleteListener) {
        setRelView(3);
        tvThreeLeftTitle.setText(str);
        iv_Three_lefttitle.setOnClickListener(listener);
        ivThreeDelete.setOnClickListener(deleteListener);
    }

    /**
     * Changes only the first row's text and does not call setRelView, so whichever row is visible
     * stays visible.
     */
    public void setStatusBackLeftStr(String str) {
        tvLeftTitle.setText(str);
    }

    /**
     * Shows the row that matches type (1, 2 or 3) and sets the other two to GONE, so they take no
     * space; any other value would hide all three.
     */
    private void setRelView(int type) {
        relBackLeftTitle.setVisibility((type == 1) ? VISIBLE : GONE);
        relTwoLeftTitle.setVisibility((type == 2) ? VISIBLE : GONE);
        relThreeLeftTitle.setVisibility((type == 3) ? VISIBLE : GONE);
    }

    /**
     * isStatus is unboxed, so null throws NullPointerException. GONE takes the strip out of the
     * layout rather than only hiding it.
     */
    public void setTitleUp(Boolean isStatus) {
        if (isStatus) {
            title_up.setVisibility(VISIBLE);
        } else {
            title_up.setVisibility(GONE);
        }

    }


}
