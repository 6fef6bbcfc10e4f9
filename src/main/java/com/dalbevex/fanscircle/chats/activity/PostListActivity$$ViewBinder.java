/*
 * Binds PostListActivity's slide container and list view from the layout once the base binder has
 * bound the inherited views, and clears them again on unbind. bind() only creates an
 * InnerUnbinder, and its constructor does the lookups, so the views are wired as soon as bind
 * returns. Each lookup fails at bind time if the layout lacks that id.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;
import com.dalbevex.fanscircle.views.SlideViewForListView;

public class PostListActivity$$ViewBinder<T extends PostListActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PostListActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      target.slideView = finder.findRequiredViewAsType(source, R.id.slideview, "field 'slideView'", SlideViewForListView.class);
      target.listView = finder.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    }

    @Override public void unbind() {
      T target = this.target;

      super.unbind();

      // Cleared after super.unbind(), so the activity holds neither view once the binding ends.
      target.slideView = null;
      target.listView = null;
    }
  }
}
