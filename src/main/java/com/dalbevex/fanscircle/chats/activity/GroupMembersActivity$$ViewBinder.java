/*
 * Binds the group-member screen's search box, indexed list and failure tip to their fields, after
 * the base activity binder has bound the shared views, and clears those three fields again on
 * unbind. The constructor does the lookups; bind only creates the unbinder.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;
import com.dalbevex.fanscircle.views.IndexListView;

public class GroupMembersActivity$$ViewBinder<T extends GroupMembersActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new GroupMembersActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends GroupMembersActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // Each lookup fails with an error naming the field if the id is missing from the source or
      // the view is not of the given type.
      target.mEditText = finder.findRequiredViewAsType(source, R.id.activity_group_members_edittext, "field 'mEditText'", EditText.class);
      target.indexListView = finder.findRequiredViewAsType(source, R.id.activity_group_members_listview, "field 'indexListView'", IndexListView.class);
      target.failedTip = finder.findRequiredViewAsType(source, R.id.activity_group_members_failure_tip, "field 'failedTip'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;

      super.unbind();

      target.mEditText = null;
      target.indexListView = null;
      target.failedTip = null;
    }
  }
}
