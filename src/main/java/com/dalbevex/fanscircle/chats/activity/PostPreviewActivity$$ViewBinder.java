/*
 * Binds PostPreviewActivity's WebView to the preview webview id once the base binder has bound the
 * inherited views. unbind runs the base unbind first and then drops the reference. The lookup
 * fails at bind time if the layout lacks that id.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;

public class PostPreviewActivity$$ViewBinder<T extends PostPreviewActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PostPreviewActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      target.mWebView = finder.findRequiredViewAsType(source, R.id.activity_post_preview_webview, "field 'mWebView'", WebView.class);
    }

    @Override public void unbind() {
      T target = this.target;

      super.unbind();

      target.mWebView = null;
    }
  }
}
