/*
 * ViewGroup that places its children left to right and wraps to a new row when the next child
 * would not fit. onMeasure counts the rows needed for the available width and derives the height
 * from them. onLayout repeats a similar walk to place each child, using the gaps read from XML
 * attributes. The add methods inflate one clickable view per list entry and append it, sending
 * clicks to one of three separate callback interfaces.
 */
package com.galrafen.browserapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrafen.browserapp.R;
import com.galrafen.browserapp.data.orm.SeeRecentlyEarch;
import com.galrafen.browserapp.data.orm.SeeRecentlyVisit;

import java.util.ArrayList;
import java.util.List;

public class LineBreakLayout extends ViewGroup {
    /**
     * Row cap: onMeasure stops counting at this many rows, and onLayout returns once a wrap is
     * needed past it.
     */
    private static final int ROW_MAX = 100; // max 100 row
    private static final String TAG = "LineBreakLayout";
    /**
     * When true, the spacing values, each label width and the row counts are written to the
     * verbose log.
     */
    private static final boolean DEBUG = true;

    private int row_space;// 标签上下间的间距
    private int left_right_space;// 标签左右间的间距
    private List<String> mLabels = new ArrayList<>();
    private LayoutInflater inflater;
    private LabelClickInterface labelClickInterface;
    private LabelClickasInterface labelClickasInterface;
    private LabelClickhomeInterface labelClickhomeInterface;
    public LineBreakLayout(Context context) {
        this(context, null);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineBreakLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads android:horizontalSpacing and android:verticalSpacing from the view's XML, and
        // recycles the TypedArray right after.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineBreakLayout);
        // The horizontal and vertical gaps default to 10 and 12 px.
        left_right_space = a.getDimensionPixelSize(R.styleable.LineBreakLayout_android_horizontalSpacing, 10);
        row_space = a.getDimensionPixelSize(R.styleable.LineBreakLayout_android_verticalSpacing, 12);
        a.recycle();
        if (DEBUG)
            Log.v(TAG, "row_space=" + row_space + "   left_right_space=" + left_right_space);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children must be measured first, because the row count below uses their measured widths.
        measureChildren(widthMeasureSpec, heightMeasureSpec); // 测量所有子视图

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int height = heightSize;
        // An EXACTLY height spec is used as given; otherwise the height is computed from the rows
        // the children need, and 0 when there are none.
        if (heightMode != MeasureSpec.EXACTLY) {
            int childCount = getChildCount();
            if (childCount > 0) {
                int rows = 1;//标签的行数
                int width = widthSize;//剩余宽度
                for (int i = 0; i < childCount; i++) {
                    View labelView = getChildAt(i);
                    int labelWidth = labelView.getMeasuredWidth();//标签宽度
                    if (DEBUG)
                        Log.v(TAG, "标签宽度:" + labelWidth + " 行数：" + rows + "  剩余宽度：" + width);
                    // width is the space left in the current row, and a label that does not fit
                    // starts a new row holding the full width minus that label. Example: width
                    // 300, labels 100, 100 and 120, gap 10. The space left goes to 190, then 80.
                    // Then 120 does not fit, so row 2 starts at 300-120=180, which is 170 after
                    // the gap.
                    if (width >= labelWidth) {
                        width -= labelWidth;
                    } else {
                        if (rows == ROW_MAX) {
                            break;
                        }
                        width = widthSize - labelWidth;
                        rows++;
                    }
                    width -= left_right_space;
                }

                // Every row is assumed to be as tall as the first child. With 2 rows, label height
                // 40 and row_space 12, the height is 12*1 + 40*2 = 92.
                int labelHeight = getChildAt(0).getMeasuredHeight();//标签高度
                height = row_space * (rows - 1) + labelHeight * rows;
                if (DEBUG)
                    Log.v(TAG, "总高度:" + height + " 行数：" + rows + "  标签高度：" + labelHeight);
            } else {
                height = 0;
            }
        }
        // The width is always the spec's size, whatever its mode.
        setMeasuredDimension(widthSize, height);
    }

    /**
     * 自动换行
     */
    @Override
    protected void onLayout(boolean changed, int ll, int tt, int rr, int bb) {
        int right = 0;
        int bottom = 0;
        int sum = 0;
        /**
         * 循环将子Item进行布局
         */
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);//获得每一个子视图

            int labelWidth = childView.getMeasuredWidth();//标签宽度
            int labelHeight = childView.getMeasuredHeight();//标签高度

            // right is this child's right edge if it stays in the current row, and sum is the
            // zero-based row index; each child's own height is used here.
            right += labelWidth;
            bottom = sum * (row_space + labelHeight) + labelHeight;
            // 如果超出该View的宽度
            if (right > rr - ll - left_right_space) {
                if (sum > ROW_MAX)
                    return;
                // 换行
                right = labelWidth;
                sum++;
                // 在原有行基础上再添加一行高度
                bottom = sum * (row_space + labelHeight) + labelHeight;
            }
            int left = right - labelWidth;
            int top = bottom - labelHeight;
            Log.d(TAG, "left = " + left + " top = " + top + " right = " + right + " botom = " + bottom);
            // 给View布局
            childView.layout(left, top, right, bottom);
            // 偏移左边的位置
            right += left_right_space;
        }
    }

    public void setLabelClickInterface(LabelClickInterface clickInterface) {
        this.labelClickInterface = clickInterface;
    }
    public void setLabelClickasInterface(LabelClickasInterface clickInterface) {
        this.labelClickasInterface = clickInterface;
    }
    public void setLabelClickhomeInterface(LabelClickhomeInterface clickInterface) {
        this.labelClickhomeInterface = clickInterface;
    }


    /**
     * Each entry becomes its own inflated TextView, appended after any existing children; an empty
     * list adds nothing. The click calls labelClickInterface with no null check, so it must be set
     * before a label is tapped.
     */
    public void addLabels4Earch(List<SeeRecentlyEarch> seeRecentlyEarches) {
        if (seeRecentlyEarches.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < seeRecentlyEarches.size(); i++) {
                final SeeRecentlyEarch label = seeRecentlyEarches.get(i);
                TextView view = (TextView) inflater.inflate(R.layout.item_label_welfare, null);
                view.setText(label.getName());
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        labelClickInterface.onLabelClickListener(label.getName());
                    }
                });
                addView(view);
            }
        }
    }

    /**
     * Works like addLabels4Earch but for visit records; clicks go to labelClickasInterface, which
     * must also be set before a tap.
     */
    public void addLabels4Visit(List<SeeRecentlyVisit> seeRecentlyVisits) {
        if (seeRecentlyVisits.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < seeRecentlyVisits.size(); i++) {
                final SeeRecentlyVisit label = seeRecentlyVisits.get(i);
                TextView view = (TextView) inflater.inflate(R.layout.item_label_welfare, null);
                view.setText(label.getName());
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        labelClickasInterface.onLabelClickListener(label.getName());
                    }
                });
                addView(view);
            }
        }
    }

    /**
     * The icon and name views are looked up but never filled, and clicks go to
     * labelClickhomeInterface, which must be set before any of these labels is tapped.
     */
    public void addLabels(List<SeeRecentlyVisit> labels) {
        if (labels.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < labels.size(); i++) {
                final SeeRecentlyVisit label = labels.get(i);
                RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.item_label_url, null);

               ImageView iv= view.findViewById(R.id.iv_icon0);
                TextView tv= view.findViewById(R.id.tv_name);


                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        labelClickhomeInterface.onLabelClickListener(label.getName());
                    }
                });
                addView(view);
            }
        }

    }

    public interface LabelClickInterface {
        void onLabelClickListener(String str);
    }
    public interface LabelClickasInterface {
        void onLabelClickListener(String str);
    }
    public interface LabelClickhomeInterface {
        void onLabelClickListener(String str);
    }



    /**
     * Removes every child and also empties mLabels.
     */
    public void removeAllViews() {
        super.removeAllViews();
        mLabels.clear();
    }
}
