/*
 * Fills SeAboutActivity's two bound view fields and attaches click listeners to three views, each
 * forwarding to target.onClick. unbind reverses both steps. Views are found with
 * Utils.findRequiredView calls, so a layout missing any of these ids fails during binding instead
 * of leaving a null field.
 */
package com.galrafen.browserapp.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galrafen.browserapp.R;

/**
 * @Description: 关于SE浏览器ViewBinding
 */

public class SeAboutActivity_ViewBinding implements Unbinder {
  private SeAboutActivity target;

  /**
   * Each clickable view is held so unbind can detach its listener.
   */
  private View ivBackLefttitleView;
  private View tvPrivacyView;
  private View lvPrivacyView;

  public SeAboutActivity_ViewBinding(SeAboutActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public SeAboutActivity_ViewBinding(final SeAboutActivity target, View source) {
    this.target = target;

    View view;
    target.titleUp = Utils.findRequiredViewAsType(source, R.id.title_up, "field 'titleUp'", RelativeLayout.class);
    target.versionCode = Utils.findRequiredViewAsType(source, R.id.version_code, "field 'versionCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back_lefttitle, "method 'onClick'");
    ivBackLefttitleView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous click's re-enable has
    // run, so a fast double tap triggers onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_privacy, "method 'onClick'");
    lvPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "method 'onClick'");
    tvPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SeAboutActivity target = this.target;
    // The first unbind clears target, so a second call throws instead of repeating the teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleUp = null;
    target.versionCode = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer hold a reference to the activity.
    ivBackLefttitleView.setOnClickListener(null);
    ivBackLefttitleView = null;
    lvPrivacyView.setOnClickListener(null);
    lvPrivacyView = null;
    tvPrivacyView.setOnClickListener(null);
    tvPrivacyView = null;
  }
}
