/*
 * Pull-to-refresh header for SmartRefreshLayout: an animated icon beside a column holding a status
 * line and a last-update line. onStateChanged sets the status text, the animation and the update
 * line's visibility. onFinish shows the result, stops the animation and, on success, records the
 * current time. That time is formatted using the REFRESH_HEADER_UPDATE string as a date pattern.
 * It is saved in the ClassicsHeader preferences under a key ending in the host context's class
 * name, so each activity class keeps its own last refresh time. The first instance that runs
 * initView loads the static status strings.
 */
package com.galrafen.browserapp.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.galrafen.browserapp.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CustomHeader extends LinearLayout implements RefreshHeader {


    public static String REFRESH_HEADER_PULLING = null;
    public static String REFRESH_HEADER_REFRESHING = null;
    public static String REFRESH_HEADER_LOADING = null;
    public static String REFRESH_HEADER_RELEASE = null;
    public static String REFRESH_HEADER_FINISH = null;
    public static String REFRESH_HEADER_FAILED = null;
    public static String REFRESH_HEADER_UPDATE = null;
    public static String REFRESH_HEADER_SECONDARY = null;

    public static final byte ID_TEXT_TITLE = 1;
    public static final byte ID_IMAGE_PROGRESS = 2;
    public static final byte ID_TEXT_UPDATE = 3;

    private TextView mTitleText;
    protected LinearLayout mCenterLayout;
    protected TextView mLastUpdateText;
    protected DateFormat mLastUpdateFormat;

    protected Date mLastTime;
    protected SharedPreferences mShared;
    /**
     * Starts as a fixed prefix. initView appends the context's class name once per instance, so
     * each activity class gets a separate key.
     */
    protected String KEY_LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
    /**
     * When true, the update line is shown on None and kept as INVISIBLE on Loading. When false, it
     * is GONE in both.
     */
    protected boolean mEnableLastTime = true;

    AnimationDrawable drawable;



    public CustomHeader(Context context) {
        super(context, null);
    }

    public CustomHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context, attrs);
    }

    public CustomHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs){
        if (REFRESH_HEADER_PULLING == null)
            REFRESH_HEADER_PULLING = context.getString(R.string.srl_header_pulling);
        if (REFRESH_HEADER_REFRESHING == null)
            REFRESH_HEADER_REFRESHING = context.getString(R.string.srl_header_refreshing);
        if (REFRESH_HEADER_LOADING == null)
            REFRESH_HEADER_LOADING = context.getString(R.string.srl_header_loading);
        if (REFRESH_HEADER_RELEASE == null)
            REFRESH_HEADER_RELEASE = context.getString(R.string.srl_header_release);
        if (REFRESH_HEADER_FINISH == null)
            REFRESH_HEADER_FINISH = context.getString(R.string.srl_header_finish);
        if (REFRESH_HEADER_FAILED == null)
            REFRESH_HEADER_FAILED = context.getString(R.string.srl_header_failed);
        if (REFRESH_HEADER_UPDATE == null)
            REFRESH_HEADER_UPDATE = context.getString(R.string.srl_header_update);
        if (REFRESH_HEADER_SECONDARY == null)
            REFRESH_HEADER_SECONDARY = context.getString(R.string.srl_header_secondary);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        setMinimumHeight(DensityUtil.dp2px(60));
        DensityUtil densityUtil=new DensityUtil();
        TypedArray ta = context.obtainStyledAttributes(attrs, com.scwang.smartrefresh.layout.R.styleable.ClassicsHeader);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.animation_icon_refresh);
        imageView.setId(ID_IMAGE_PROGRESS);
        addView(imageView, new LinearLayout.LayoutParams(densityUtil.dip2px(35),densityUtil.dip2px(35)));
        // The cast requires an animation-list drawable. Stopping it at once leaves the first frame
        // showing until a refreshing state starts it.
        drawable=(AnimationDrawable)imageView.getDrawable();
        drawable.stop();

        mTitleText = new TextView(context);
        mTitleText.setTextColor(0xff666666);
        mTitleText.setId(ID_TEXT_TITLE);
        mLastUpdateText = new TextView(context);
        mLastUpdateText.setTextColor(0xff7c7c7c);
        // REFRESH_HEADER_UPDATE is used as the SimpleDateFormat pattern, so that resource must be
        // a valid pattern. An invalid one throws IllegalArgumentException here.
        mLastUpdateFormat = new SimpleDateFormat(REFRESH_HEADER_UPDATE, Locale.getDefault());
        mLastUpdateText.setId(ID_TEXT_UPDATE);
        // This text is replaced by setLastUpdateTime a few lines below. The line stays hidden
        // until the None state shows it.
        mLastUpdateText.setText("刷新时间");
        mLastUpdateText.setVisibility(View.GONE);
        mCenterLayout = new LinearLayout(context);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        mCenterLayout.setId(android.R.id.widget_frame);
        mCenterLayout.setPadding(20,0,0,0);
        LayoutParams lpTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mCenterLayout.addView(mTitleText, lpTitle);
        LayoutParams lpUpdateText = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Index 13 gives the gap above the update line, which sits under the title.
        lpUpdateText.topMargin = ta.getDimensionPixelSize(13, densityUtil.dip2px(0));
        mCenterLayout.addView(mLastUpdateText, lpUpdateText);
        //初始化字体大小
        if (ta.hasValue(12)) {
            // Index 12 carries the title size in pixels. Without it, the size is 16sp.
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(12, DensityUtil.dp2px(16)));
        } else {
            mTitleText.setTextSize(16);
        }
        ta.recycle();
        // This call runs before mShared is set, so it only fills the text and saves nothing.
        setLastUpdateTime(new Date());
        // The class name is appended after the first setLastUpdateTime and before the read, so the
        // stored value is looked up per context class. The key is LAST_UPDATE_TIME followed by the
        // activity's full class name.
        KEY_LAST_UPDATE_TIME += context.getClass().getName();
        mShared = context.getSharedPreferences("ClassicsHeader",Context.MODE_PRIVATE);
        // With nothing stored, the default is now. Either way, this call writes the value back
        // under the key.
        setLastUpdateTime(new Date(mShared.getLong(KEY_LAST_UPDATE_TIME, System.currentTimeMillis())));
        LayoutParams centerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.addView(mCenterLayout, centerLayoutParams);
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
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
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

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
        if (success) {
            mTitleText.setText(REFRESH_HEADER_FINISH);
            // initView always sets mLastTime, so after an attribute constructor this test passes
            // and each successful refresh stores the current time.
            if (mLastTime != null) {
                setLastUpdateTime(new Date());
            }
        } else {
            mTitleText.setText(REFRESH_HEADER_FAILED);
        }
        drawable.stop();
        // The layout waits 500 ms, with the result text showing, before closing the header.
        return 500;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // There is no no-more-data check here. States not named leave the text, icon and update
        // line as they were.
        switch (newState) {
            case None:
                // Only None changes the update line's visibility. It then shares the pulling text
                // and stopped icon with PullDownToRefresh.
                mLastUpdateText.setVisibility(mEnableLastTime?View.VISIBLE:View.GONE);
                // falls through
            case PullDownToRefresh:
                mTitleText.setText(REFRESH_HEADER_PULLING);
                drawable.stop();
                break;
            case Refreshing:
            case RefreshReleased:
                mTitleText.setText(REFRESH_HEADER_REFRESHING);
                drawable.start();
                break;
            case ReleaseToRefresh:
                mTitleText.setText(REFRESH_HEADER_RELEASE);
                drawable.stop();
                break;
            case ReleaseToTwoLevel:
                // This case changes only the text. The animation keeps whatever state the previous
                // case left.
                mTitleText.setText(REFRESH_HEADER_SECONDARY);
                break;
            case Loading:
                // INVISIBLE rather than GONE keeps the column's height while loading, so the title
                // does not shift.
                mLastUpdateText.setVisibility(mEnableLastTime?View.INVISIBLE:View.GONE);
                mTitleText.setText(REFRESH_HEADER_LOADING);
                drawable.start();
                break;
        }
    }


    /**
     * Stores the time and shows it through mLastUpdateFormat. Once mShared exists and outside the
     * layout editor, it also saves the time with apply, which writes asynchronously. A null time
     * throws from format.
     */
    public void setLastUpdateTime(Date time) {
        mLastTime = time;
        mLastUpdateText.setText(mLastUpdateFormat.format(time));
        if (mShared != null && !isInEditMode()) {
            mShared.edit().putLong(KEY_LAST_UPDATE_TIME, time.getTime()).apply();
        }
    }

}
