/*
 * bind hands the work to InnerUnbinder, whose constructor finds each of the card's five views by
 * id and stores it in the matching StarCard field. The returned Unbinder later sets those fields
 * back to null. Binding must run before StarCard reads any of these fields.
 */
package com.dalbevex.fanscircle.stars.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbevex.fanscircle.R;

/**
 * Binds the five view fields of a StarCard by id.
 */
public class StarCard$$ViewBinder<T extends StarCard> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends StarCard> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws when the id is missing from the layout or the view is not
      // the expected type, and the quoted text names the field in that error.
      target.banner = finder.findRequiredViewAsType(source, R.id.view_star_card_banner, "field 'banner'", ImageView.class);
      target.avatar = finder.findRequiredViewAsType(source, R.id.view_star_card_avatar, "field 'avatar'", ImageView.class);
      target.name = finder.findRequiredViewAsType(source, R.id.view_star_card_name, "field 'name'", TextView.class);
      target.count = finder.findRequiredViewAsType(source, R.id.view_star_card_count, "field 'count'", TextView.class);
      target.articles = finder.findRequiredViewAsType(source, R.id.view_star_card_articles, "field 'articles'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws rather than silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.banner = null;
      target.avatar = null;
      target.name = null;
      target.count = null;
      target.articles = null;

      this.target = null;
    }
  }
}
