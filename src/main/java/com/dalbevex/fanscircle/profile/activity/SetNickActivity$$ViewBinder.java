/*
 * Binds SetNickActivity's nickname field and remaining-characters label by id from the Finder
 * source, after the base class's own bindings. Neither view gets a click listener, so unbind only
 * nulls the two target fields after the base unbind.
 */
package com.dalbevex.fanscircle.profile.activity;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;

public class SetNickActivity$$ViewBinder<T extends com.dalbevex.fanscircle.profile
        .activity.SetNickActivity> extends BaseActivity$$ViewBinder<T> {
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends com.dalbevex.fanscircle.profile.activity
            .SetNickActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        protected InnerUnbinder(final T target, Finder finder, Object source) {
            super(target, finder, source);

            // findRequiredViewAsType fails with this field description if the id is absent or the
            // view is not an EditText.
            target.mEdittext = finder.findRequiredViewAsType(source, R.id.activity_set_nick_edittext, "field 'mEdittext'", EditText.class);
            target.count = finder.findRequiredViewAsType(source, R.id.activity_set_nick_count, "field 'count'", TextView.class);
        }

        @Override public void unbind() {
            // Local copy taken before super.unbind so both fields can still be cleared afterward.
            final T target = this.target;
            super.unbind();

            target.mEdittext = null;
            target.count = null;
        }
    }
}
