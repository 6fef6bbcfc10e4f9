/*
 * ButterKnife binder for BaseFragment: bind returns an InnerUnbinder whose constructor looks up
 * the title bar in source, here the fragment's inflated root view, and whose unbind clears the
 * field again.
 */
package com.dalbevex.fanscircle.base;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.views.TitleBar;

/**
 * Binds BaseFragment's optional title bar. The subclasses' binders extend this one and call super
 * first, so the title bar is bound before their own views.
 */
public class BaseFragment$$ViewBinder<T extends BaseFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends BaseFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Optional: only some fragment layouts have a title bar.
      target.titleBar = finder.findOptionalViewAsType(source, R.id.titlebar, "field 'titleBar'", TitleBar.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws because the first cleared target; BaseFragment only unbinds a
      // binder it has not unbound yet.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.titleBar = null;

      this.target = null;
    }
  }
}
