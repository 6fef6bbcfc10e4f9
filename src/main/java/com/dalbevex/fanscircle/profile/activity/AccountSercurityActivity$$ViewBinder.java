/*
 * Wires AccountSercurityActivity. bind takes Resources from the source's Context so that the
 * constructor can fill the two status strings along with the views. The constructor binds the
 * icon, the status text and the phone row as typed fields, and adds a debounced listener on the
 * phone row that calls gotoBindPhone. It keeps that row so unbind can remove the listener. unbind
 * runs the base unbind first, then nulls the three view fields and detaches the listener; the two
 * strings are left in place.
 */
package com.dalbevex.fanscircle.profile.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;
import com.dalbevex.fanscircle.profile.ProfileDetailCell;

public class AccountSercurityActivity$$ViewBinder<T extends AccountSercurityActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        Context context = finder.getContext(source);
        Resources res = context.getResources();
        return new InnerUnbinder<>(target, finder, source, res);
    }

    protected static class InnerUnbinder<T extends com.dalbevex.fanscircle.profile.activity.AccountSercurityActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        private View view2131492987;

        protected InnerUnbinder(final T target, Finder finder, Object source, Resources res) {
            super(target, finder, source);

            View view;
            target.sercurityIcon = finder.findRequiredViewAsType(source, R.id.activity_acctount_sercurity_icon, "field 'sercurityIcon'", ImageView.class);
            target.sercurityText = finder.findRequiredViewAsType(source, R.id.activity_acctount_sercurity_text, "field 'sercurityText'", TextView.class);
            // One lookup serves both the phone field and the click method, so the error text names
            // both. castView then casts the view to the field's ProfileDetailCell type.
            view = finder.findRequiredView(source, R.id.activity_acctount_sercurity_phone, "field 'phone' and method 'gotoBindPhone'");
            target.phone = finder.castView(view, R.id.activity_acctount_sercurity_phone, "field 'phone'");
            view2131492987 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.gotoBindPhone();
                }
            });
            // The strings are read once, at bind time, from the Resources of the source's Context.
            target.sercurityOk = res.getString(R.string.sercurity_ok);
            target.sercurityBad = res.getString(R.string.sercurity_bad);
        }

        @Override
        public void unbind() {
            T target = this.target;

            View view;
            super.unbind();

            target.sercurityIcon = null;
            target.sercurityText = null;
            target.phone = null;

            view = view2131492987;
            view.setOnClickListener(null);
            view2131492987 = null;
        }
    }
}
