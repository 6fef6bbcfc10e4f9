/*
 * Binds SetGenderActivity's two gender images from a ButterKnife Finder source and sends clicks on
 * both to the activity's shared onClick handler. bind returns an InnerUnbinder whose constructor
 * first runs the base class's bindings. For each required view it then looks the view up, casts it
 * into the target field, keeps it in its own field and attaches a debouncing click listener.
 * unbind does the reverse: it clears the target fields and then detaches the listeners through the
 * stored views, so it relies on a completed bind before it runs.
 */
package com.dalbevex.fanscircle.profile.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;

public class SetGenderActivity$$ViewBinder<T extends com.dalbevex.fanscircle.profile
        .activity.SetGenderActivity> extends BaseActivity$$ViewBinder<T> {
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends com.dalbevex.fanscircle.profile.activity
            .SetGenderActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        /**
         * Kept so unbind can remove the listener later, because target.male is cleared before the
         * listeners are detached.
         */
        private View maleClickView;
        private View femaleClickView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            super(target, finder, source);

            View view;
            // The description text is what findRequiredView reports if the layout has no view with
            // this id, so a layout that drops it fails at bind time, not on a click.
            view = finder.findRequiredView(source, R.id.activity_set_gender_male, "field 'male' and method 'onClick'");
            target.male = finder.castView(view, R.id.activity_set_gender_male, "field 'male'");
            maleClickView = view;
            // A DebouncingOnClickListener ignores further clicks until it re-enables on the next
            // main-thread pass, so a fast double tap reaches onClick once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.activity_set_gender_female, "field 'female' and method 'onClick'");
            target.female = finder.castView(view, R.id.activity_set_gender_female, "field 'female'");
            femaleClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }

        @Override public void unbind() {
            // The target is taken into a local before super.unbind, so the fields below can still
            // be cleared whatever the base unbind does to this.target.
            final T target = this.target;
            super.unbind();

            target.male = null;
            target.female = null;

            maleClickView.setOnClickListener(null);
            maleClickView = null;
            femaleClickView.setOnClickListener(null);
            femaleClickView = null;
        }
    }
}
