/*
 * Binds ReportGroupActivity's report text field from the layout after the base activity's own
 * bindings are made, and clears that field again when unbinding.
 */
package com.dalbevex.fanscircle.stars.activity;

import android.widget.EditText;

import com.dalbevex.fanscircle.R;

// Generated code from Butter Knife. Do not modify!
public class ReportGroupActivity$$ViewBinder<T extends com.dalbevex.fanscircle.stars.activity.ReportGroupActivity> extends com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder<T> {
  @Override public butterknife.Unbinder bind(butterknife.internal.Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.dalbevex.fanscircle.stars.activity.ReportGroupActivity> extends com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, butterknife.internal.Finder finder, Object source) {
      super(target, finder, source);

      // The view is required, so Butter Knife fails binding at once if the layout has no view with
      // this id, rather than leaving mEdittext null.
      target.mEdittext = finder.findRequiredViewAsType(source, R.id.activity_report_group_edittext, "field 'mEdittext'", EditText.class);
    }

    @Override public void unbind() {
      // The target is held in a local before super.unbind() so the field below can still be
      // cleared whatever the base unbind does.
      T target = this.target;

      super.unbind();

      target.mEdittext = null;
    }
  }
}
