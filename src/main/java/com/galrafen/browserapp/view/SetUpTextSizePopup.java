/*
 * Bottom sheet for choosing the text size, stored through SharedPreferenceUtil under the key
 * str_text_size. The five options map to 50, 75, 100, 125 and 150. Tapping one writes its value
 * and dismisses the sheet. Each time the sheet is shown, onShow reads the stored value back and
 * highlights the matching option.
 */
package com.galrafen.browserapp.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.galrafen.browserapp.R;
import com.galrafen.browserapp.SeeBrowserApplication;
import com.galrafen.browserapp.utils.SharedPreferenceUtil;

public class SetUpTextSizePopup extends BottomPopupView implements View.OnClickListener {
    private Context context;
    private TextView iv_text_minimum;
    private TextView iv_text_small;
    private TextView iv_text_normal;
    private TextView iv_text_large;
    private TextView iv_text_Maximum;

    /**
     * Keeps the context so setOnClickText can look up colours.
     */
    public SetUpTextSizePopup(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        iv_text_minimum = findViewById(R.id.iv_text_minimum);
        iv_text_small = findViewById(R.id.iv_text_small);
        iv_text_normal = findViewById(R.id.iv_text_normal);
        iv_text_large = findViewById(R.id.iv_text_large);
        iv_text_Maximum = findViewById(R.id.iv_text_Maximum);

        iv_text_minimum.setOnClickListener(this);
        iv_text_small.setOnClickListener(this);
        iv_text_normal.setOnClickListener(this);
        iv_text_large.setOnClickListener(this);
        iv_text_Maximum.setOnClickListener(this);
    }

    /**
     * Colours the option whose value equals int_text with clr_text_blue and the other four with
     * clr_text_second; a value that matches none leaves all five in the second colour. Example:
     * 125 highlights only iv_text_large.
     */
    private void setOnClickText(int int_text) {

        iv_text_minimum.setTextColor((50 == int_text) ? context.getResources().getColor( R.color.clr_text_blue) : context.getResources().getColor( R.color.clr_text_second));
        iv_text_small.setTextColor((75 == int_text) ?  context.getResources().getColor( R.color.clr_text_blue): context.getResources().getColor( R.color.clr_text_second));
        iv_text_normal.setTextColor((100 == int_text) ? context.getResources().getColor( R.color.clr_text_blue): context.getResources().getColor( R.color.clr_text_second));
        iv_text_large.setTextColor((125 == int_text) ?  context.getResources().getColor( R.color.clr_text_blue): context.getResources().getColor( R.color.clr_text_second));
        iv_text_Maximum.setTextColor((150 == int_text) ?  context.getResources().getColor( R.color.clr_text_blue): context.getResources().getColor( R.color.clr_text_second));

    }

    protected void onShow() {
        super.onShow();
        // Read on every show, with 100 as the default when nothing is stored, so a choice saved
        // before dismissal shows next time. The cast expects the stored value to be an Integer.
        setOnClickText((Integer) SharedPreferenceUtil.get(SeeBrowserApplication.getContext(), "str_text_size", 100));


    }

    @Override
    public void onClick(View view) {
        // Each option writes its value and dismisses without recolouring, since the sheet closes
        // at once.
        switch (view.getId()) {
            case R.id.iv_text_Maximum:
                SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "str_text_size", 150);
                dismiss();
                break;
            case R.id.iv_text_large:
                SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "str_text_size", 125);
                dismiss();
                break;
            case R.id.iv_text_minimum:
                SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "str_text_size", 50);
                dismiss();
                break;
            case R.id.iv_text_normal:
                SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "str_text_size", 100);
                dismiss();
                break;
            case R.id.iv_text_small:
                SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "str_text_size", 75);
                dismiss();
                break;
            // Any other clicked view falls back to storing 100.
            default:
                SharedPreferenceUtil.put(SeeBrowserApplication.getContext(), "str_text_size", 100);
                dismiss();
                break;
        }
    }


    @Override
    public int getImplLayoutId() {
        // Layout that the popup base class inflates as this sheet's content.
        return R.layout.item_set_up_text_size_popup;
    }
}
