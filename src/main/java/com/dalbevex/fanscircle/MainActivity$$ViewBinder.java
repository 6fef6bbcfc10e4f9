/*
 * ButterKnife binder that finds MainActivity's three required tab views, stores them in the
 * activity's fields and sends clicks on each one to the activity's onClick. Only the chat tab view
 * is cast to its declared type; the other two stay plain views. Each view is also kept in a
 * private field, so unbind can still reach it after the activity's fields have been cleared.
 * unbind then removes each view's click listener, dropping the listener's reference to the
 * activity.
 */
package com.dalbevex.fanscircle;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;
import com.dalbevex.fanscircle.views.TabBtn;

public class MainActivity$$ViewBinder<T extends MainActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MainActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    private View view2131493050;

    private View view2131493051;

    private View view2131493049;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      View view;
      view = finder.findRequiredView(source, R.id.activity_main_tab_star, "field 'tabStar' and method 'onClick'");
      target.tabStar = view;
      view2131493049 = view;
      // The debouncing listener turns rapid repeated taps into a single onClick call.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.activity_main_tab_chat, "field 'tabChat' and method 'onClick'");
      target.tabChat = finder.castView(view, R.id.activity_main_tab_chat, "field 'tabChat'");
      view2131493050 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.activity_main_tab_mine, "field 'tabMine' and method 'onClick'");
      target.tabMine = view;
      view2131493051 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;

      super.unbind();

      target.tabStar = null;
      target.tabChat = null;
      target.tabMine = null;

      // The saved view references are used here because the activity's fields were nulled just
      // above.
      view2131493049.setOnClickListener(null);
      view2131493049 = null;

      view2131493050.setOnClickListener(null);
      view2131493050 = null;

      view2131493051.setOnClickListener(null);
      view2131493051 = null;
    }
  }
}
