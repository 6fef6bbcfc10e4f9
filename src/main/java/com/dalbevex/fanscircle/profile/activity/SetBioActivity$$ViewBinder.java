/*
 * Binds SetBioActivity's bio input and remaining-count label as required typed fields. unbind
 * calls the base unbind and then nulls both fields; there are no listeners to remove.
 */
package com.dalbevex.fanscircle.profile.activity;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;

public class SetBioActivity$$ViewBinder<T extends SetBioActivity> extends BaseActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends SetBioActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
        protected InnerUnbinder(T target, Finder finder, Object source) {
            super(target, finder, source);

            // A missing id fails the bind with an error that names the field.
            target.edittext = finder.findRequiredViewAsType(source, R.id.activity_set_bio_edittext, "field 'edittext'", EditText.class);
            target.count = finder.findRequiredViewAsType(source, R.id.activity_set_bio_count, "field 'count'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;

            super.unbind();

            target.edittext = null;
            target.count = null;
        }
    }
}
