/*
 * Binds the group list screen's list view and its pull-to-refresh container to their fields, after
 * the base binder has bound the shared views. On unbind it clears both fields once the base
 * unbinder has run.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;
import com.dalbevex.fanscircle.views.SlideViewForListView;

public class MyGroupActivity$$ViewBinder<T extends MyGroupActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new MyGroupActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MyGroupActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      target.listview = finder.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
      target.slideview = finder.findRequiredViewAsType(source, R.id.slideview, "field 'slideview'", SlideViewForListView.class);
    }

    @Override public void unbind() {
      // The target is held in a local so its fields can still be cleared after the base unbind.
      T target = this.target;

      super.unbind();

      target.listview = null;
      target.slideview = null;
    }
  }
}
