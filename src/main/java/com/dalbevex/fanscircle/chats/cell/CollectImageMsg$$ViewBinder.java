/*
 * Binds a CollectImageMsg's avatar, name, time and image views by id, each required and cast to
 * its type, and clears them again on unbind.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbevex.fanscircle.R;

/**
 * Binds the four view fields of a CollectImageMsg by id.
 */
public class CollectImageMsg$$ViewBinder<T extends CollectImageMsg> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CollectImageMsg> implements Unbinder {
    protected T target;

    /**
     * Any of the four views missing from the inflated layout makes the lookup fail here, before
     * the cell is used.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.uIcon = finder.findRequiredViewAsType(source, R.id.cell_collect_msg_uicon, "field 'uIcon'", ImageView.class);
      target.uName = finder.findRequiredViewAsType(source, R.id.cell_collect_msg_uname, "field 'uName'", TextView.class);
      target.time = finder.findRequiredViewAsType(source, R.id.cell_collect_msg_time, "field 'time'", TextView.class);
      target.image = finder.findRequiredViewAsType(source, R.id.cell_collect_image_msg_image, "field 'image'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails, because target is cleared at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.uIcon = null;
      target.uName = null;
      target.time = null;
      target.image = null;

      // Dropping the target lets the cell be collected once its views are cleared.
      this.target = null;
    }
  }
}
