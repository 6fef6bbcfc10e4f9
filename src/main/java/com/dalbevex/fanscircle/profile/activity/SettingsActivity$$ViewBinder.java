/*
 * Binds SettingsActivity's five ProfileDetailCell rows, its version label and its logout view by
 * id. Clicks on the five rows and on the logout view all go to the activity's single onClick,
 * which tells them apart by view id. Each clickable view is also kept in its own field, because
 * unbind nulls the target's fields before it detaches the listeners. The two sets differ: the
 * logout view has a listener but no target field, and the version label has a field but no
 * listener. unbind releases what the constructor set up, after the base class's unbind has run.
 */
package com.dalbevex.fanscircle.profile.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;
import com.dalbevex.fanscircle.profile.ProfileDetailCell;

public class SettingsActivity$$ViewBinder<T extends com.dalbevex.fanscircle.profile
        .activity.SettingsActivity> extends BaseActivity$$ViewBinder<T> {
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends com.dalbevex.fanscircle.profile.activity
            .SettingsActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        /**
         * Six click views are held for unbind: the five rows plus logout. This is the only
         * reference kept to the logout view.
         */
        private View sercurityClickView;
        private View notificationClickView;
        private View clearCacheClickView;
        private View feedbackClickView;
        private View aboutClickView;
        private View logoutClickView;

        /**
         * Each clickable view follows the same steps: find it, cast it into the target field,
         * store it, then attach a debouncing listener that calls target.onClick.
         */
        protected InnerUnbinder(final T target, Finder finder, Object source) {
            super(target, finder, source);

            View view;
            // The description names both the field and the method because one lookup serves both;
            // if the id is missing, binding fails with this text.
            view = finder.findRequiredView(source, R.id.activity_settings_sercurity, "field 'sercurity' and method 'onClick'");
            // castView casts the found view to the field's type, ProfileDetailCell, and fails with
            // the description if it does not match.
            target.sercurity = finder.castView(view, R.id.activity_settings_sercurity, "field 'sercurity'");
            sercurityClickView = view;
            // The debouncing listener ignores extra clicks until the next main-thread pass, so a
            // double tap does not open a sub-screen twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.activity_settings_notification, "field 'notification' and method 'onClick'");
            target.notification = finder.castView(view, R.id.activity_settings_notification, "field 'notification'");
            notificationClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.activity_settings_clear_cache, "field 'clearCache' and method 'onClick'");
            target.clearCache = finder.castView(view, R.id.activity_settings_clear_cache, "field 'clearCache'");
            clearCacheClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.activity_settings_feedback, "field 'feedback' and method 'onClick'");
            target.feedback = finder.castView(view, R.id.activity_settings_feedback, "field 'feedback'");
            feedbackClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.activity_settings_about, "field 'about' and method 'onClick'");
            target.about = finder.castView(view, R.id.activity_settings_about, "field 'about'");
            aboutClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            // The version label is only read into a field and gets no listener, so no click view
            // is stored for it.
            target.version = finder.findRequiredViewAsType(source, R.id.activity_settings_version, "field 'version'", TextView.class);
            // Logout is bound for clicks only; the description names just the method, and nothing
            // is assigned on the target.
            view = finder.findRequiredView(source, R.id.activity_settings_logout, "method 'onClick'");
            logoutClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }

        @Override public void unbind() {
            // Local copy taken before super.unbind so the six fields can still be cleared
            // afterward.
            final T target = this.target;
            super.unbind();

            // All six target fields are nulled; logout has no field to clear.
            target.sercurity = null;
            target.notification = null;
            target.clearCache = null;
            target.feedback = null;
            target.about = null;
            target.version = null;

            // Listeners are removed through the stored views, because the target fields are
            // already null and logout never had one.
            sercurityClickView.setOnClickListener(null);
            sercurityClickView = null;
            notificationClickView.setOnClickListener(null);
            notificationClickView = null;
            clearCacheClickView.setOnClickListener(null);
            clearCacheClickView = null;
            feedbackClickView.setOnClickListener(null);
            feedbackClickView = null;
            aboutClickView.setOnClickListener(null);
            aboutClickView = null;
            logoutClickView.setOnClickListener(null);
            logoutClickView = null;
        }
    }
}
