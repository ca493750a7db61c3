/*
 * Binds the web_view view into SePrivacyActivity's webView field and clears it again on unbind.
 * The one-argument constructor searches the window's decor view. A second unbind throws
 * IllegalStateException, because the target reference is already null.
 */
package com.galrafen.browserapp.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrafen.browserapp.R;
import com.tencent.smtt.sdk.WebView;

public class SePrivacyActivity_ViewBinding implements Unbinder {
  private SePrivacyActivity target;

  public SePrivacyActivity_ViewBinding(SePrivacyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SePrivacyActivity_ViewBinding(SePrivacyActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    SePrivacyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
