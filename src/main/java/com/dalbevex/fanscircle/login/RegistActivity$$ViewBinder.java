/*
 * Binds the registration screen's views and click handlers onto RegistActivity through
 * ButterKnife, on top of the base activity binder. The InnerUnbinder constructor first lets the
 * superclass bind its own fields. It then looks up seven views and wires five of them to
 * target.onClick. It keeps those five so unbind can later detach their listeners and drop every
 * reference. Field names and ids here must match the @BindView and @OnClick declarations in
 * RegistActivity.
 */
package com.dalbevex.fanscircle.login;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;

public class RegistActivity$$ViewBinder<T extends RegistActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends RegistActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    /**
     * These five hold the clickable views only so unbind can clear their listeners; the two text
     * inputs get no listener and need no such field.
     */
    private View view2131493067;
    private View view2131493070;
    private View view2131493071;
    private View view2131493072;
    private View view2131493073;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      // The superclass binds the inherited fields first, so a failure there stops binding before
      // any registration view is touched.
      super(target, finder, source);

      View view;
      view = finder.findRequiredView(source, R.id.activity_regist_back, "field 'back' and method 'onClick'");
      target.back = finder.castView(view, R.id.activity_regist_back, "field 'back'");
      view2131493067 = view;
      // DebouncingOnClickListener drops a click that arrives right after another, so a double tap
      // reaches onClick once; target is final so this inner class can call into the activity.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The phone and password inputs are only looked up and type-checked, with no click handling.
      target.mobile = finder.findRequiredViewAsType(source, R.id.activity_regist_mobile, "field 'mobile'", EditText.class);
      target.pwd = finder.findRequiredViewAsType(source, R.id.activity_regist_pwd, "field 'pwd'", EditText.class);
      view = finder.findRequiredView(source, R.id.activity_regist_pwd_visiblity, "field 'pwdVisiblity' and method 'onClick'");
      target.pwdVisiblity = finder.castView(view, R.id.activity_regist_pwd_visiblity, "field 'pwdVisiblity'");
      view2131493070 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.activity_regist_code, "field 'code' and method 'onClick'");
      target.code = finder.castView(view, R.id.activity_regist_code, "field 'code'");
      view2131493071 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.activity_regist_code_send_btn, "field 'codeSendBtn' and method 'onClick'");
      target.codeSendBtn = finder.castView(view, R.id.activity_regist_code_send_btn, "field 'codeSendBtn'");
      view2131493072 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.activity_regist_submit_btn, "field 'submitBtn' and method 'onClick'");
      target.submitBtn = finder.castView(view, R.id.activity_regist_submit_btn, "field 'submitBtn'");
      view2131493073 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override public void unbind() {
      // target is read before super.unbind(), since the superclass may reset its own reference;
      // the local copy keeps the field clearing below working either way.
      T target = this.target;
      super.unbind();

      target.back = null;
      target.mobile = null;
      target.pwd = null;
      target.pwdVisiblity = null;
      target.code = null;
      target.codeSendBtn = null;
      target.submitBtn = null;

      // Detaching each listener releases the inner classes' hold on the activity before the view
      // references are dropped.
      view2131493067.setOnClickListener(null);
      view2131493067 = null;
      view2131493070.setOnClickListener(null);
      view2131493070 = null;
      view2131493071.setOnClickListener(null);
      view2131493071 = null;
      view2131493072.setOnClickListener(null);
      view2131493072 = null;
      view2131493073.setOnClickListener(null);
      view2131493073 = null;
    }
  }
}
