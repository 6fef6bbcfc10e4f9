/*
 * Connects MentionMeActivity to its layout. The constructor looks up the list and the pull
 * container by id and stores them in the activity, throwing when either is missing or of another
 * type. unbind clears both fields after the base binder's own unbind. No listeners are set here.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;
import com.dalbevex.fanscircle.views.SlideViewForListView;

/**
 * Binds MentionMeActivity's list and its pull container.
 */
public class MentionMeActivity$$ViewBinder<T extends MentionMeActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MentionMeActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      target.listview = finder.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
      target.slideview = finder.findRequiredViewAsType(source, R.id.slideview, "field 'slideview'", SlideViewForListView.class);
    }

    @Override public void unbind() {
      T target = this.target;

      super.unbind();

      target.listview = null;
      target.slideview = null;
    }
  }
}
