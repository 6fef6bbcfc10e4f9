/*
 * Binds the web view field after the base binder's own bindings and sets it back to null on
 * unbind.
 */
package com.dalbevex.fanscircle.profile.activity;

import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity>
    extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends WebViewActivity>
      extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      target.mWebview = finder.findRequiredViewAsType(source, R.id.activity_webview, "field 'mWebview'", WebView.class);
    }

    @Override public void unbind() {
      T target = this.target;

      super.unbind();

      target.mWebview = null;
    }
  }
}
