/*
 * Load-more footer for SmartRefreshLayout: a horizontal row with an animated refresh icon and a
 * status text. The layout drives it through onStateChanged, which picks the text and starts the
 * animation. It also calls onFinish, which shows the result, stops the animation and returns the
 * delay before the footer closes. setNoMoreData switches to a fixed no-more-data text, which both
 * callbacks then leave alone. The status strings are static: the first instance built from XML
 * loads them from resources, and every later instance shares them.
 */
package com.galrafen.browserapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.galrafen.browserapp.R;

public class CustomFooter extends LinearLayout implements RefreshFooter {

    /**
     * Each string stays null until initView first runs. After that, every new instance keeps the
     * first text loaded, because it is only read while null.
     */
    public static String REFRESH_FOOTER_PULLING = null;
    public static String REFRESH_FOOTER_RELEASE = null;
    public static String REFRESH_FOOTER_LOADING = null;
    public static String REFRESH_FOOTER_REFRESHING = null;
    public static String REFRESH_FOOTER_FINISH = null;
    public static String REFRESH_FOOTER_FAILED = null;
    public static String REFRESH_FOOTER_NOTHING = null;

    public static final byte ID_TEXT_TITLE = 1;
    public static final byte ID_IMAGE_PROGRESS = 2;

    protected TextView mTitleText;
    protected boolean mNoMoreData = false;

    AnimationDrawable drawable;

    /**
     * This constructor builds no children. initView runs only from the attribute constructors, and
     * onFinish, setNoMoreData and onStateChanged all need the views it creates.
     */
    public CustomFooter(Context context) {
        super(context, null);
    }

    public CustomFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context, attrs);
    }

    public CustomFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * 初始化视图
     */
    private void initView(Context context, AttributeSet attrs){

        if (REFRESH_FOOTER_PULLING == null)
            REFRESH_FOOTER_PULLING = context.getString(R.string.srl_footer_pulling);
        if (REFRESH_FOOTER_RELEASE == null)
            REFRESH_FOOTER_RELEASE = context.getString(R.string.srl_footer_release);
        if (REFRESH_FOOTER_LOADING == null)
            REFRESH_FOOTER_LOADING = context.getString(R.string.srl_footer_loading);
        if (REFRESH_FOOTER_REFRESHING == null)
            REFRESH_FOOTER_REFRESHING = context.getString(R.string.srl_footer_refreshing);
        if (REFRESH_FOOTER_FINISH == null)
            REFRESH_FOOTER_FINISH = context.getString(R.string.srl_footer_finish);
        if (REFRESH_FOOTER_FAILED == null)
            REFRESH_FOOTER_FAILED = context.getString(R.string.srl_footer_failed);
        if (REFRESH_FOOTER_NOTHING == null)
            REFRESH_FOOTER_NOTHING = context.getString(R.string.srl_footer_nothing);
        /*布局方式*/
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        setMinimumHeight(DensityUtil.dp2px(50));
        DensityUtil densityUtil=new DensityUtil();
        // Reads the library's ClassicsHeader attributes. Only index 12 is used, for the title
        // size, and the array is recycled once read.
        TypedArray ta = context.obtainStyledAttributes(attrs, com.scwang.smartrefresh.layout.R.styleable.ClassicsHeader);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.animation_icon_refresh);
        imageView.setId(ID_IMAGE_PROGRESS);
        addView(imageView, new LinearLayout.LayoutParams(densityUtil.dip2px(25),densityUtil.dip2px(25)));
        // The cast requires animation_icon_refresh to be an animation-list drawable. Stopping it
        // at once keeps the first frame still until a loading state starts it.
        drawable=(AnimationDrawable)imageView.getDrawable();
        drawable.stop();
        mTitleText = new TextView(context);
        mTitleText.setTextColor(0xff666666);
        mTitleText.setId(ID_TEXT_TITLE);
        mTitleText.setGravity(Gravity.CENTER);
        mTitleText.setPadding(15,0,0,0);
        LayoutParams lpTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.addView(mTitleText,lpTitle);

        //初始化字体大小
        if (ta.hasValue(12)) {
            // A size given in XML is applied in pixels. Without one, setTextSize(16) means 16sp.
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(12, DensityUtil.dp2px(16)));
        } else {
            mTitleText.setTextSize(16);
        }
        ta.recycle();
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the footer along with the content while it is dragged.
        return SpinnerStyle.Translate;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (!mNoMoreData) {
            mTitleText.setText(success ? REFRESH_FOOTER_FINISH : REFRESH_FOOTER_FAILED);
        }
        drawable.stop();
        // The layout waits 100 ms, with the result text showing, before closing the footer.
        return 100;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Only a change of value rewrites the text, so repeating the same flag leaves whatever
        // onStateChanged or onFinish last wrote. Returning true tells the layout the footer
        // handled the flag.
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            if (noMoreData) {
                mTitleText.setText(REFRESH_FOOTER_NOTHING);
            } else {
                mTitleText.setText(REFRESH_FOOTER_PULLING);
            }
        }
        return true;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // While no-more-data is set, the text and animation are left as they are. States not named
        // below change nothing.
        if (!mNoMoreData) {
            switch (newState) {
                case PullUpToLoad:
                case None:
                    // None also resets the text, so after a load ends the footer shows the pull
                    // prompt again. The animation that onFinish stopped is not restarted here.
                    mTitleText.setText(REFRESH_FOOTER_PULLING);
                    break;
                case ReleaseToLoad:
                    mTitleText.setText(REFRESH_FOOTER_RELEASE);
                    break;
                case Loading:
                case LoadReleased:
                    mTitleText.setText(REFRESH_FOOTER_LOADING);
                    drawable.start();
                    break;
                case Refreshing:
                    mTitleText.setText(REFRESH_FOOTER_REFRESHING);
                    drawable.start();
                    break;
            }
        }
    }
}
