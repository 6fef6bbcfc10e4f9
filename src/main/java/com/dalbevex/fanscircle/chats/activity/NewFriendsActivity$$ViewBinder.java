/*
 * Binds the new-friends screen's list view and pull-to-refresh container to mListView and
 * slideview, after the base binder has bound the shared views. Both fields are set back to null on
 * unbind.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;
import com.dalbevex.fanscircle.views.SlideViewForListView;

public class NewFriendsActivity$$ViewBinder<T extends NewFriendsActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new NewFriendsActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends NewFriendsActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // A missing or wrongly typed view fails here with an error that names the field.
      target.mListView = finder.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
      target.slideview = finder.findRequiredViewAsType(source, R.id.slideview, "field 'slideview'", SlideViewForListView.class);
    }

    @Override public void unbind() {
      // Kept in a local so the fields can still be cleared after the base unbind.
      T target = this.target;

      super.unbind();

      target.mListView = null;
      target.slideview = null;
    }
  }
}
