/*
 * Binds a ChatNotificationCell's two text views by id and sends the long press on the notice text
 * to the cell's onLongClick, then undoes both on unbind.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbevex.fanscircle.R;

/**
 * Binds a ChatNotificationCell: its two texts, and the long press on the notice.
 */
public class ChatNotificationCell$$ViewBinder<T extends ChatNotificationCell> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ChatNotificationCell> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can take the long-press listener off the same view.
     */
    private View textView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.time = finder.findRequiredViewAsType(source, R.id.cell_chat_notification_time, "field 'time'", TextView.class);
      // The view is looked up as a plain View first, because the same reference is kept for the
      // listener as well as cast for the field.
      view = finder.findRequiredView(source, R.id.cell_chat_notification_text, "field 'text' and method 'onLongClick'");
      target.text = (TextView) finder.castView(view, R.id.cell_chat_notification_text, "field 'text'");
      textView = view;
      view.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View p0) {
          return target.onLongClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails, because target is cleared at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.time = null;
      target.text = null;

      // Removing the listener stops the view from holding the cell after unbind.
      textView.setOnLongClickListener(null);
      textView = null;

      this.target = null;
    }
  }
}
