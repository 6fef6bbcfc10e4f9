/*
 * ButterKnife binder that runs the base activity's bindings first, then looks up the required
 * ViewPager by id and assigns it to the activity's field. unbind calls the base unbind before
 * clearing that field. If the view is missing, the required lookup fails at bind time instead of
 * leaving a null field.
 */
package com.dalbevex.fanscircle;

import android.support.v4.view.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;

public class GuideActivity$$ViewBinder<T extends GuideActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends GuideActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      target.mViewPager = finder.findRequiredViewAsType(source, R.id.activity_guide_viewpager, "field 'mViewPager'", ViewPager.class);
    }

    @Override public void unbind() {
      T target = this.target;

      super.unbind();

      target.mViewPager = null;
    }
  }
}
