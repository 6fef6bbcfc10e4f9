/*
 * Binds StarDetailActivity's banner image, list and slide container from the layout, and wires the
 * back view so that a click calls the activity's onClick. Unbinding runs the base unbind, then
 * clears the three fields and detaches the click listener from the back view.
 */
package com.dalbevex.fanscircle.stars.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.views.SlideViewForListView;

// Generated code from Butter Knife. Do not modify!
public class StarDetailActivity$$ViewBinder<T extends com.dalbevex.fanscircle.stars.activity.StarDetailActivity> extends com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder<T> {
  @Override public butterknife.Unbinder bind(butterknife.internal.Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.dalbevex.fanscircle.stars.activity.StarDetailActivity> extends com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder.InnerUnbinder<T> {
    /**
     * Keeps the back view bound for the click so unbind can remove its listener later.
     */
    private View view2131493094;

    protected InnerUnbinder(final T target, butterknife.internal.Finder finder, Object source) {
      super(target, finder, source);

      target.banner = finder.findRequiredViewAsType(source, R.id.activity_star_detail_banner, "field 'banner'", ImageView.class);
      target.listview = finder.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
      target.slideview = finder.findRequiredViewAsType(source, R.id.slideview, "field 'slideview'", SlideViewForListView.class);
      // The back view is looked up only to attach a listener, not stored on the target, so it is
      // required but not cast.
      View view = finder.findRequiredView(source, R.id.activity_star_detail_back, "method 'onClick'");
      view2131493094 = view;
      // Butter Knife's debouncing listener ignores a click that comes too soon after another, so a
      // quick double tap on back calls onClick once.
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;

      super.unbind();

      target.banner = null;
      target.listview = null;
      target.slideview = null;

      // The listener is detached before the reference is dropped so the view no longer holds the
      // target through the callback.
      view2131493094.setOnClickListener(null);
      view2131493094 = null;
    }
  }
}
