/*
 * Connects the views of a CollectReplyMsg cell to its fields and clears them again. bind returns
 * an InnerUnbinder whose constructor looks up all seven views by id in the source right away, so
 * the fields are ready as soon as bind returns. unbind later nulls the same seven fields and
 * forgets the target, and it works once per bind.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbevex.fanscircle.R;

public class CollectReplyMsg$$ViewBinder<T extends CollectReplyMsg> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CollectReplyMsg> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup throws if the id is missing from the source or, for the typed ones,
      // if the view is of another class. The quoted text names the field in that error.
      target.uIcon = finder.findRequiredViewAsType(source, R.id.cell_collect_msg_uicon, "field 'uIcon'", ImageView.class);
      target.uName = finder.findRequiredViewAsType(source, R.id.cell_collect_msg_uname, "field 'uName'", TextView.class);
      target.time = finder.findRequiredViewAsType(source, R.id.cell_collect_msg_time, "field 'time'", TextView.class);
      target.lastContainer = finder.findRequiredView(source, R.id.cell_collect_reply_msg_last_container, "field 'lastContainer'");
      target.lastContent = finder.findRequiredViewAsType(source, R.id.cell_collect_reply_msg_last_content, "field 'lastContent'", TextView.class);
      target.lastTime = finder.findRequiredViewAsType(source, R.id.cell_collect_reply_msg_last_time, "field 'lastTime'", TextView.class);
      target.text = finder.findRequiredViewAsType(source, R.id.cell_collect_reply_msg_content, "field 'text'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws rather than doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.uIcon = null;
      target.uName = null;
      target.time = null;
      target.lastContainer = null;
      target.lastContent = null;
      target.lastTime = null;
      target.text = null;

      this.target = null;
    }
  }
}
