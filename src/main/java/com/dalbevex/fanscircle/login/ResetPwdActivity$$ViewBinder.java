/*
 * Binds ResetPwdActivity's mobile and code fields, send-code button, password widget and submit
 * button into the activity. It also routes clicks on the two buttons to the activity's onClick.
 * unbind clears all five fields on the activity, then detaches the two listeners it kept.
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

public class ResetPwdActivity$$ViewBinder<T extends ResetPwdActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ResetPwdActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    /**
     * The clicked views, held so unbind can detach their listeners.
     */
    private View codeSendView;
    private View submitView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      View view;
      target.mobile = finder.findRequiredViewAsType(source, R.id.activity_reset_pwd_mobile, "field 'mobile'", EditText.class);
      target.code = finder.findRequiredViewAsType(source, R.id.activity_reset_pwd_code, "field 'code'", EditText.class);
      // Both buttons are fields and click targets: each is found once, cast with castView, stored,
      // and given a debounced listener that forwards to onClick.
      view = finder.findRequiredView(source, R.id.activity_reset_pwd_code_send_btn, "field 'codeSendBtn' and method 'onClick'");
      target.codeSendBtn = finder.castView(view, R.id.activity_reset_pwd_code_send_btn, "field 'codeSendBtn'");
      codeSendView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // findRequiredViewAsType fails with the quoted description if the id is missing or the view
      // is not a PwdWidget.
      target.pwd = finder.findRequiredViewAsType(source, R.id.activity_reset_pwd_pwd, "field 'pwd'", PwdWidget.class);
      view = finder.findRequiredView(source, R.id.activity_reset_pwd_submit, "field 'submitBtn' and method 'onClick'");
      target.submitBtn = finder.castView(view, R.id.activity_reset_pwd_submit, "field 'submitBtn'");
      submitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override public void unbind() {
      // Captured before super.unbind(), so the fields are cleared on the activity that was bound.
      T target = this.target;
      super.unbind();

      target.mobile = null;
      target.code = null;
      target.codeSendBtn = null;
      target.pwd = null;
      target.submitBtn = null;

      // Runs once only: both kept views are null afterwards.
      codeSendView.setOnClickListener(null);
      codeSendView = null;
      submitView.setOnClickListener(null);
      submitView = null;
    }
  }
}
