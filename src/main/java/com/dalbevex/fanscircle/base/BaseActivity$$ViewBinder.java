/*
 * ButterKnife binder for BaseActivity: bind hands back an InnerUnbinder whose constructor looks up
 * the title bar in source and whose unbind sets the field back to null, so bind must come before
 * unbind.
 */
package com.dalbevex.fanscircle.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.views.TitleBar;

/**
 * Binds BaseActivity's optional title bar. The subclasses' binders extend this one and call super
 * first, so the title bar is bound before their own views.
 */
public class BaseActivity$$ViewBinder<T extends BaseActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BaseActivity> implements Unbinder {
    protected T target;

    /**
     * target is kept so that unbind can later clear the field on the same activity.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Optional: layouts without a title bar (main, guide, splash, regist) leave it null.
      target.titleBar = finder.findOptionalViewAsType(source, R.id.titlebar, "field 'titleBar'", TitleBar.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Unbinding twice throws, because the first unbind clears target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.titleBar = null;

      this.target = null;
    }
  }
}
