/*
 * Wires BindPhoneActivity. The constructor binds the mobile, password and code inputs as typed
 * fields. It then binds the submit and get-code buttons; each is looked up once and used both as a
 * field and as the host of a debounced listener that forwards the raw view to onClick, which tells
 * them apart by id. The two button views are kept so that unbind can detach their listeners.
 * unbind does this after the base unbind and after clearing all five view fields on the target.
 * Binding must have completed before unbind, which reads the kept views directly.
 */
package com.dalbevex.fanscircle.profile.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;
import com.dalbevex.fanscircle.views.PwdWidget;

public class BindPhoneActivity$$ViewBinder<T extends BindPhoneActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends BindPhoneActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        private View view2131492992;
        private View view2131492989;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            super(target, finder, source);

            View view;
            target.mobile = finder.findRequiredViewAsType(source, R.id.activity_bind_phone_mobile, "field 'mobile'", EditText.class);
            // The password input is a PwdWidget rather than an EditText; the activity reads its
            // text through PwdWidget's own getText.
            target.password = finder.findRequiredViewAsType(source, R.id.activity_bind_phone_password, "field 'password'", PwdWidget.class);
            target.code = finder.findRequiredViewAsType(source, R.id.activity_bind_phone_code, "field 'code'", EditText.class);
            view = finder.findRequiredView(source, R.id.activity_bind_phone_submit, "field 'submit' and method 'onClick'");
            target.submit = finder.castView(view, R.id.activity_bind_phone_submit, "field 'submit'");
            view2131492992 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    // The view is passed uncast because onClick takes a plain View and switches on
                    // its id.
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.activity_bind_phone_get_code, "field 'getCodeBtn' and method 'onClick'");
            target.getCodeBtn = finder.castView(view, R.id.activity_bind_phone_get_code, "field 'getCodeBtn'");
            view2131492989 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }

        @Override
        public void unbind() {
            View view;
            T target = this.target;

            super.unbind();

            target.mobile = null;
            target.password = null;
            target.code = null;
            target.submit = null;
            target.getCodeBtn = null;

            // Removing the listeners drops their references to the target activity once unbinding
            // is done.
            view = view2131492992;
            view.setOnClickListener(null);
            view2131492992 = null;
            view = view2131492989;
            view.setOnClickListener(null);
            view2131492989 = null;
        }
    }
}
