/*
 * Binds the five child views of a ProfileDetailCell onto its public fields through Butter Knife's
 * Finder, and returns an unbinder that clears them again. bind only creates an InnerUnbinder,
 * whose constructor does all the lookups. unbind nulls each field and then its own target
 * reference, so a second unbind throws.
 */
package com.dalbevex.fanscircle.profile;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.views.SwitchButton;

public class ProfileDetailCell$$ViewBinder<T extends ProfileDetailCell> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ProfileDetailCell> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup fails at bind time if the id is absent from source or the view has
      // another type, instead of leaving the field null.
      target.title = finder.findRequiredViewAsType(source, R.id.cell_profile_detail_title, "field 'title'", TextView.class);
      target.arrow = finder.findRequiredViewAsType(source, R.id.cell_profile_detail_arrow, "field 'arrow'", ImageView.class);
      target.divider = finder.findRequiredView(source, R.id.cell_profile_detail_divider, "field 'divider'");
      target.subTitle = finder.findRequiredViewAsType(source, R.id.cell_profile_detail_sub_title, "field 'subTitle'", TextView.class);
      target.switchButton = finder.findRequiredViewAsType(source, R.id.cell_profile_detail_switch_btn, "field 'switchButton'", SwitchButton.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind has already run on this unbinder.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.title = null;
      target.arrow = null;
      target.divider = null;
      target.subTitle = null;
      target.switchButton = null;

      this.target = null;
    }
  }
}
