/*
 * Binds the description screen's text field to edittext after the base binder has bound the shared
 * views, and clears that field again on unbind.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;

public class PostDescActivity$$ViewBinder<T extends PostDescActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new PostDescActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PostDescActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // Fails with an error naming the field if the id is absent from the source or the view is
      // not an EditText.
      target.edittext = finder.findRequiredViewAsType(source, R.id.activity_post_desc_edittext, "field 'edittext'", EditText.class);
    }

    @Override public void unbind() {
      // Kept in a local so the field can still be cleared after the base unbind.
      T target = this.target;

      super.unbind();

      target.edittext = null;
    }
  }
}
