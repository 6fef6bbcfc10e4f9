/*
 * Binds a StarWeiboCell's thumbnail, title, source, time and read-count views by id, each required
 * and cast to its type, and clears them again on unbind.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbevex.fanscircle.R;

/**
 * Binds the five view fields of a StarWeiboCell by id.
 */
public class StarWeiboCell$$ViewBinder<T extends StarWeiboCell> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends StarWeiboCell> implements Unbinder {
    protected T target;

    /**
     * Any of the five views missing from the inflated layout makes the lookup fail here, before
     * the cell is used.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.thumbnail = finder.findRequiredViewAsType(source, R.id.cell_star_weibo_thumbnail, "field 'thumbnail'", ImageView.class);
      target.title = finder.findRequiredViewAsType(source, R.id.cell_star_weibo_title, "field 'title'", TextView.class);
      target.sourceText = finder.findRequiredViewAsType(source, R.id.cell_star_weibo_source, "field 'sourceText'", TextView.class);
      target.time = finder.findRequiredViewAsType(source, R.id.cell_star_weibo_time, "field 'time'", TextView.class);
      target.clickCount = finder.findRequiredViewAsType(source, R.id.cell_star_weibo_click_count, "field 'clickCount'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails, because target is cleared at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.thumbnail = null;
      target.title = null;
      target.sourceText = null;
      target.time = null;
      target.clickCount = null;

      // Dropping the target lets the cell be collected once its views are cleared.
      this.target = null;
    }
  }
}
