/*
 * Binds the views of a SeHomeFragment layout to the fragment's fields, routes clicks on ten of
 * them to its onClick, and undoes both in unbind. The constructor looks up each view by resource
 * id under source and casts it to the field's type. A required view that is missing or of the
 * wrong type makes the lookup throw, and the quoted description names the field in the message.
 * The clickable views are also kept in this object's own fields, so unbind can still reach them
 * after the fragment's fields are nulled. unbind may run once; a second call throws.
 */
package com.galrafen.browserapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galrafen.browserapp.R;

public class SeHomeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null here means the bindings are already cleared.
   */
  private SeHomeFragment target;

  /**
   * Views that received a click listener, kept so unbind can detach the listeners without going
   * through the fragment's fields.
   */
  private View rlHomeSearchView;
  private View rlEngineView;
  private View ivRecordView;
  private View ivMultipleWindowView;
  private View ivSehomeMoreView;
  private View rlTop0View;
  private View rlTop1View;
  private View rlTop2View;
  private View rlTop3View;
  private View rlTop4View;

  public SeHomeFragment_ViewBinding(final SeHomeFragment target, View source) {
    this.target = target;

    target.tvSearchHint = Utils.findRequiredViewAsType(source, R.id.tv_search_hint, "field 'tvSearchHint'", TextView.class);
    View view;
    // One lookup serves both the field and the listener, so the view is found once and then cast
    // to the field's type.
    view = Utils.findRequiredView(source, R.id.rl_home_search, "field 'rlHomeSearch' and method 'onClick'");
    target.rlHomeSearch = Utils.castView(view, R.id.rl_home_search, "field 'rlHomeSearch'", RelativeLayout.class);
    rlHomeSearchView = view;
    // The debouncing listener filters rapid repeated clicks before calling doClick, instead of
    // passing every tap straight through.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All ten listeners call the same onClick, so the fragment must tell them apart by the
        // clicked view, for example by its id.
        target.onClick(clicked);
      }
    });
    target.ivEngine = Utils.findRequiredViewAsType(source, R.id.iv_engine, "field 'ivEngine'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_engine, "field 'rlEngine' and method 'onClick'");
    target.rlEngine = Utils.castView(view, R.id.rl_engine, "field 'rlEngine'", RelativeLayout.class);
    rlEngineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rlEngines = Utils.findRequiredViewAsType(source, R.id.rl_engines, "field 'rlEngines'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_record, "field 'ivRecord' and method 'onClick'");
    target.ivRecord = Utils.castView(view, R.id.iv_record, "field 'ivRecord'", ImageView.class);
    ivRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_multiple_window, "field 'ivMultipleWindow' and method 'onClick'");
    target.ivMultipleWindow = Utils.castView(view, R.id.iv_multiple_window, "field 'ivMultipleWindow'", ImageView.class);
    ivMultipleWindowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sehome_more, "field 'ivSehomeMore' and method 'onClick'");
    target.ivSehomeMore = Utils.castView(view, R.id.iv_sehome_more, "field 'ivSehomeMore'", ImageView.class);
    ivSehomeMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_top_0, "field 'rlTop0' and method 'onClick'");
    target.rlTop0 = Utils.castView(view, R.id.rl_top_0, "field 'rlTop0'", RelativeLayout.class);
    rlTop0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_top_1, "field 'rlTop1' and method 'onClick'");
    target.rlTop1 = Utils.castView(view, R.id.rl_top_1, "field 'rlTop1'", RelativeLayout.class);
    rlTop1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_top_2, "field 'rlTop2' and method 'onClick'");
    target.rlTop2 = Utils.castView(view, R.id.rl_top_2, "field 'rlTop2'", RelativeLayout.class);
    rlTop2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_top_3, "field 'rlTop3' and method 'onClick'");
    target.rlTop3 = Utils.castView(view, R.id.rl_top_3, "field 'rlTop3'", RelativeLayout.class);
    rlTop3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_top_4, "field 'rlTop4' and method 'onClick'");
    target.rlTop4 = Utils.castView(view, R.id.rl_top_4, "field 'rlTop4'", RelativeLayout.class);
    rlTop4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Slots 5 to 8 only get icon, text and container fields with no click listener, unlike slots 0
    // to 4, so taps on them do not reach onClick through this binding.
    target.ivIcon5 = Utils.findRequiredViewAsType(source, R.id.iv_icon5, "field 'ivIcon5'", ImageView.class);
    target.tvFv5 = Utils.findRequiredViewAsType(source, R.id.tv_fv5, "field 'tvFv5'", TextView.class);
    target.rlTop5 = Utils.findRequiredViewAsType(source, R.id.rl_top_5, "field 'rlTop5'", RelativeLayout.class);
    target.ivIcon6 = Utils.findRequiredViewAsType(source, R.id.iv_icon6, "field 'ivIcon6'", ImageView.class);
    target.tvFv6 = Utils.findRequiredViewAsType(source, R.id.tv_fv6, "field 'tvFv6'", TextView.class);
    target.rlTop6 = Utils.findRequiredViewAsType(source, R.id.rl_top_6, "field 'rlTop6'", RelativeLayout.class);
    target.ivIcon7 = Utils.findRequiredViewAsType(source, R.id.iv_icon7, "field 'ivIcon7'", ImageView.class);
    target.tvFv7 = Utils.findRequiredViewAsType(source, R.id.tv_fv7, "field 'tvFv7'", TextView.class);
    target.rlTop7 = Utils.findRequiredViewAsType(source, R.id.rl_top_7, "field 'rlTop7'", RelativeLayout.class);
    target.ivIcon8 = Utils.findRequiredViewAsType(source, R.id.iv_icon8, "field 'ivIcon8'", ImageView.class);
    target.tvFv8 = Utils.findRequiredViewAsType(source, R.id.tv_fv8, "field 'tvFv8'", TextView.class);
    target.rlTop8 = Utils.findRequiredViewAsType(source, R.id.rl_top_8, "field 'rlTop8'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local first so the fields can still be nulled after this.target is
    // cleared.
    SeHomeFragment target = this.target;
    // A second call finds target already null and fails here rather than touching views that were
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before the fields makes any later unbind call stop at the check above.
    this.target = null;

    // Nulling the fragment's view fields drops its references to the old view hierarchy, so that
    // hierarchy can be collected while the fragment instance lives on.
    target.tvSearchHint = null;
    target.rlHomeSearch = null;
    target.ivEngine = null;
    target.rlEngine = null;
    target.rlEngines = null;
    target.ivRecord = null;
    target.ivMultipleWindow = null;
    target.ivSehomeMore = null;
    target.rlTop0 = null;
    target.rlTop1 = null;
    target.rlTop2 = null;
    target.rlTop3 = null;
    target.rlTop4 = null;
    target.ivIcon5 = null;
    target.tvFv5 = null;
    target.rlTop5 = null;
    target.ivIcon6 = null;
    target.tvFv6 = null;
    target.rlTop6 = null;
    target.ivIcon7 = null;
    target.tvFv7 = null;
    target.rlTop7 = null;
    target.ivIcon8 = null;
    target.tvFv8 = null;
    target.rlTop8 = null;

    // Each listener captures the fragment, so removing it breaks the reference from the views back
    // to the fragment; the saved view is then dropped too.
    rlHomeSearchView.setOnClickListener(null);
    rlHomeSearchView = null;
    rlEngineView.setOnClickListener(null);
    rlEngineView = null;
    ivRecordView.setOnClickListener(null);
    ivRecordView = null;
    ivMultipleWindowView.setOnClickListener(null);
    ivMultipleWindowView = null;
    ivSehomeMoreView.setOnClickListener(null);
    ivSehomeMoreView = null;
    rlTop0View.setOnClickListener(null);
    rlTop0View = null;
    rlTop1View.setOnClickListener(null);
    rlTop1View = null;
    rlTop2View.setOnClickListener(null);
    rlTop2View = null;
    rlTop3View.setOnClickListener(null);
    rlTop3View = null;
    rlTop4View.setOnClickListener(null);
    rlTop4View = null;
  }
}
