/*
 * Binds the saved-messages screen's search field, list view and pull-to-refresh wrapper after the
 * base binder's views, and sets all three back to null on unbind.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;
import com.dalbevex.fanscircle.views.SlideViewForListView;

public class CollectedMsgActivity$$ViewBinder<T extends CollectedMsgActivity>
    extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CollectedMsgActivity>
      extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // All three lookups are required, so any missing id throws during bind and the activity can
      // use these fields without null checks.
      target.mEditText = finder.findRequiredViewAsType(source, R.id.activity_collected_msg_edittext, "field 'mEditText'", EditText.class);
      target.listview = finder.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
      target.slideview = finder.findRequiredViewAsType(source, R.id.slideview, "field 'slideview'", SlideViewForListView.class);
    }

    @Override
    public void unbind() {
      // Captured before the base unbind so that the fields can still be cleared after it.
      T target = this.target;

      super.unbind();

      target.mEditText = null;
      target.listview = null;
      target.slideview = null;
    }
  }
}
