/*
 * Binds MobileLoginActivity's mobile field, password widget and submit button into the activity,
 * and routes clicks on submit, forgot-password and register to its onClick. The constructor looks
 * up each required view once. unbind clears the activity's fields and detaches the three listeners
 * after the base unbinder runs.
 */
package com.dalbevex.fanscircle.login;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;
import com.dalbevex.fanscircle.views.PwdWidget;

public class MobileLoginActivity$$ViewBinder<T extends MobileLoginActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MobileLoginActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    /**
     * Kept only so unbind can detach their listeners; the forget and register views are not stored
     * on the activity.
     */
    private View submitView;
    private View forgetView;
    private View registView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      View view;
      // findRequiredViewAsType also checks the view's type, failing with the quoted description if
      // the id is missing or the type differs.
      target.mobile = finder.findRequiredViewAsType(source, R.id.activity_mobile_login_mobile, "field 'mobile'", EditText.class);
      target.pwd = finder.findRequiredViewAsType(source, R.id.activity_mobile_login_pwd, "field 'pwd'", PwdWidget.class);
      // The submit view is both a field and a click target, so it is found once, cast to the
      // field's type with castView, and given the debounced listener.
      view = finder.findRequiredView(source, R.id.activity_mobile_login_submit, "field 'submitBtn' and method 'onClick'");
      target.submitBtn = finder.castView(view, R.id.activity_mobile_login_submit, "field 'submitBtn'");
      submitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.activity_mobile_login_forget, "method 'onClick'");
      forgetView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.activity_mobile_login_regist, "method 'onClick'");
      registView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override public void unbind() {
      // Read into a local before super.unbind(), so the fields below are cleared on the activity
      // that was bound.
      T target = this.target;
      super.unbind();

      target.mobile = null;
      target.pwd = null;
      target.submitBtn = null;

      submitView.setOnClickListener(null);
      submitView = null;
      // Runs once only: every kept view is null afterwards.
      forgetView.setOnClickListener(null);
      forgetView = null;
      registView.setOnClickListener(null);
      registView = null;
    }
  }
}
