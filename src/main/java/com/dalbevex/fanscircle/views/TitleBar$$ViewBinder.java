/*
 * Connects TitleBar's annotated view fields to views found by id. bind creates an InnerUnbinder,
 * whose constructor looks up each id in source and assigns the result to the target. Its unbind
 * later clears the same fields.
 */
package com.dalbevex.fanscircle.views;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbevex.fanscircle.R;

/**
 * TitleBar binding.
 */
public class TitleBar$$ViewBinder<T extends TitleBar> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /** Simple unbinder used by the generated view binders. */
  protected static class InnerUnbinder<T extends TitleBar> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup fails with an exception when its id is absent, using the quoted
      // description to name the field; the typed variants also cast to the given class.
      target.title = finder.findRequiredViewAsType(source, R.id.view_title_bar_title, "field 'title'", TextView.class);
      target.leftBtn = finder.findRequiredView(source, R.id.view_title_bar_back, "field 'leftBtn'");
      target.rightBtn = finder.findRequiredViewAsType(source, R.id.view_title_bar_right_btn, "field 'rightBtn'", TextView.class);
      target.rightImage = finder.findRequiredViewAsType(source, R.id.view_title_bar_right_image, "field 'rightImage'", ImageView.class);
      target.rightFirstImage = finder.findRequiredViewAsType(source, R.id.view_title_bar_right_first_image, "field 'rightFirstImage'", ImageView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // target is cleared at the end of this method, so a second call throws instead of silently
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the fields drops the bar's references to the bound views.
      target.title = null;
      target.leftBtn = null;
      target.rightBtn = null;
      target.rightImage = null;
      target.rightFirstImage = null;

      this.target = null;
    }
  }
}
