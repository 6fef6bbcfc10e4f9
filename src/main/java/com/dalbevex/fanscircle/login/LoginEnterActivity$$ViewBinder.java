/*
 * Binds LoginEnterActivity's six entry buttons to its onClick method through Butterknife's Finder,
 * and later undoes that binding. bind creates an InnerUnbinder. Its constructor finds each
 * required view, attaches a debouncing listener and keeps the view. unbind detaches every listener
 * after the base unbinder has run.
 */
package com.dalbevex.fanscircle.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;

public class LoginEnterActivity$$ViewBinder<T extends LoginEnterActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the six clicked views only so unbind can detach their listeners; none of them is written
   * into the activity.
   */
  protected static class InnerUnbinder<T extends LoginEnterActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    private View closeView;
    private View mobileLoginView;
    private View registView;
    private View qqView;
    private View wechatView;
    private View weiboView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      closeView = bindClick(target, finder, source, R.id.activity_login_enter_close);
      mobileLoginView = bindClick(target, finder, source, R.id.activity_login_enter_mobile_login);
      registView = bindClick(target, finder, source, R.id.activity_login_enter_regist);
      qqView = bindClick(target, finder, source, R.id.activity_login_enter_qq);
      wechatView = bindClick(target, finder, source, R.id.activity_login_enter_wechat);
      weiboView = bindClick(target, finder, source, R.id.activity_login_enter_weibo);
    }

    /**
     * Shared by all six ids: findRequiredView fails with the given description when the id is
     * absent from the source, and the debouncing listener drops a click that follows another too
     * quickly before forwarding it to target.onClick.
     */
    private static <T extends LoginEnterActivity> View bindClick(final T target, Finder finder, Object source, int id) {
      View view = finder.findRequiredView(source, id, "method 'onClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      return view;
    }

    @Override public void unbind() {
      super.unbind();

      // Each field is nulled right after its listener is detached, so this method can run only
      // once per binder.
      closeView.setOnClickListener(null);
      closeView = null;
      mobileLoginView.setOnClickListener(null);
      mobileLoginView = null;
      registView.setOnClickListener(null);
      registView = null;
      qqView.setOnClickListener(null);
      qqView = null;
      wechatView.setOnClickListener(null);
      wechatView = null;
      weiboView.setOnClickListener(null);
      weiboView = null;
    }
  }
}
