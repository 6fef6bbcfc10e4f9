/*
 * Binds the three tappable rows of the about screen to AboutActivity.onClick. bind creates an
 * InnerUnbinder whose constructor first lets the base binder bind its own views. It then looks up
 * each row by id, keeps it in a field and attaches a debouncing click listener that casts the
 * clicked view to ProfileDetailCell before forwarding it. unbind reverses this: it runs the base
 * unbind, then removes each listener and drops the kept view. The kept views are the only state
 * shared between binding and unbinding.
 */
package com.dalbevex.fanscircle.profile.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;
import com.dalbevex.fanscircle.profile.ProfileDetailCell;

public class AboutActivity$$ViewBinder<T extends AboutActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends AboutActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        /**
         * Each field holds one bound row so that unbind can detach its listener. The fields are
         * non-null from construction until unbind, and unbind dereferences them directly, so
         * unbind must run once after a constructor that completed.
         */
        private View view2131492982;
        private View view2131492983;
        private View view2131492984;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            super(target, finder, source);

            View view;
            // findRequiredView fails with an error that names "method 'onClick'" if the layout
            // lacks this id, so the layout must contain all three rows.
            view = finder.findRequiredView(source, R.id.activity_about_service, "method 'onClick'");
            view2131492982 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    // castParam checks that the clicked view is a ProfileDetailCell. The
                    // debouncing listener drops rapid repeat clicks before they reach onClick.
                    target.onClick(finder.<ProfileDetailCell>castParam(p0, "doClick", 0, "onClick", 0));
                }
            });
            view = finder.findRequiredView(source, R.id.activity_about_privacy, "method 'onClick'");
            view2131492983 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(finder.<ProfileDetailCell>castParam(p0, "doClick", 0, "onClick", 0));
                }
            });
            view = finder.findRequiredView(source, R.id.activity_about_contact, "method 'onClick'");
            view2131492984 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(finder.<ProfileDetailCell>castParam(p0, "doClick", 0, "onClick", 0));
                }
            });
        }

        @Override
        public void unbind() {
            View view;

            super.unbind();

            view = view2131492982;
            view.setOnClickListener(null);
            view2131492982 = null;
            view = view2131492983;
            view.setOnClickListener(null);
            view2131492983 = null;
            view = view2131492984;
            view.setOnClickListener(null);
            view2131492984 = null;
        }
    }
}
