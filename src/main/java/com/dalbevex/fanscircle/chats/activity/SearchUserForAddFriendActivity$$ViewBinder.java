/*
 * Binds SearchUserForAddFriendActivity's result list, slide container and search field by their
 * layout ids once the base binder's views are bound, and fails at bind time if any id is missing.
 * unbind calls the base unbind and then nulls all three references, so the activity holds none of
 * these views afterwards.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;
import com.dalbevex.fanscircle.views.SlideViewForListView;

public class SearchUserForAddFriendActivity$$ViewBinder<T extends SearchUserForAddFriendActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SearchUserForAddFriendActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // The list and slide container use the same listview and slideview ids as the post list
      // screen; only the search field has an id of its own.
      target.mListView = finder.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
      target.slidview = finder.findRequiredViewAsType(source, R.id.slideview, "field 'slidview'", SlideViewForListView.class);
      target.mEdittext = finder.findRequiredViewAsType(source, R.id.activity_search_user_for_add_edittext, "field 'mEdittext'", EditText.class);
    }

    @Override public void unbind() {
      T target = this.target;

      super.unbind();

      target.mListView = null;
      target.slidview = null;
      target.mEdittext = null;
    }
  }
}
