/*
 * Binds the ContactsActivity search box and indexed list after the base activity's bindings,
 * looking each view up by id. Each lookup fails if the view is absent or of another type. Unbind
 * runs the base unbind and then clears both fields.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;
import com.dalbevex.fanscircle.views.IndexListView;

public class ContactsActivity$$ViewBinder<T extends ContactsActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ContactsActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      target.mEditText = finder.findRequiredViewAsType(source, R.id.activity_contacts_edittext, "field 'mEditText'", EditText.class);
      target.indexListView = finder.findRequiredViewAsType(source, R.id.activity_contacts_listview, "field 'indexListView'", IndexListView.class);
    }

    @Override public void unbind() {
      // The target is read into a local before super.unbind(), so the two fields can still be
      // cleared through it afterwards.
      T target = this.target;
      super.unbind();

      target.mEditText = null;
      target.indexListView = null;

    }
  }
}
