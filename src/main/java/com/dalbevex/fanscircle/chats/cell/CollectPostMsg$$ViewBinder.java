/*
 * Looks up the six views of a CollectPostMsg cell by id, stores them on its fields, and nulls them
 * again on unbind. The InnerUnbinder returned by bind holds the target only until unbind runs,
 * after which a second unbind throws. No click listeners are wired here, so taps on this cell go
 * through the CollectMsgCell handlers.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbevex.fanscircle.R;

public class CollectPostMsg$$ViewBinder<T extends CollectPostMsg>
        implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CollectPostMsg> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup throws if its id is missing from the inflated layout and quotes the field
      // name. The three header ids are shared with the other collected cells, and the last three
      // use the chat post ids.
      target.uIcon = finder.findRequiredViewAsType(source, R.id.cell_collect_msg_uicon, "field 'uIcon'", ImageView.class);
      target.uName = finder.findRequiredViewAsType(source, R.id.cell_collect_msg_uname, "field 'uName'", TextView.class);
      target.time = finder.findRequiredViewAsType(source, R.id.cell_collect_msg_time, "field 'time'", TextView.class);
      target.title = finder.findRequiredViewAsType(source, R.id.cell_chat_post_title, "field 'title'", TextView.class);
      target.content = finder.findRequiredViewAsType(source, R.id.cell_chat_post_content, "field 'content'", TextView.class);
      target.imageView = finder.findRequiredViewAsType(source, R.id.cell_chat_post_image, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.uIcon = null;
      target.uName = null;
      target.time = null;
      target.title = null;
      target.content = null;
      target.imageView = null;

      this.target = null;
    }
  }
}
