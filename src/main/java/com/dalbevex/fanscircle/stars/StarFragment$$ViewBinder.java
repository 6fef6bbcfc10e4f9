/*
 * Binds StarFragment's card panel and blurred-background image switcher to their layout views
 * after the base fragment's own bindings, and clears both fields again on unbind.
 */
package com.dalbevex.fanscircle.stars;

import android.widget.ImageSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseFragment$$ViewBinder;
import com.dalbevex.fanscircle.stars.view.CardSlidePanel;

public class StarFragment$$ViewBinder<T extends StarFragment> extends BaseFragment$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends StarFragment> extends BaseFragment$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);
      // Required lookups fail binding at once if a view is missing or is of another type.
      target.mPanel = finder.findRequiredViewAsType(source, R.id.fragment_star_panel, "field 'mPanel'", CardSlidePanel.class);
      target.blurBg = finder.findRequiredViewAsType(source, R.id.fragment_star_image_switcher, "field 'blurBg'", ImageSwitcher.class);
    }

    @Override public void unbind() {
      // Target is copied to a local first, so both fields can still be cleared after the base
      // class has finished its own unbinding.
      T target = this.target;
      super.unbind();

      target.mPanel = null;
      target.blurBg = null;
    }
  }
}
