/*
 * Looks up ChatReplyStateView's name and content text views and its delete button by resource id,
 * and sends button clicks to cancelReply(). unbind() undoes all of this once.
 */
package com.dalbevex.fanscircle.chats.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbevex.fanscircle.R;

public class ChatReplyStateView$$ViewBinder<T extends ChatReplyStateView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ChatReplyStateView> implements Unbinder {
    protected T target;

    private View deleteBtn;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // These are required lookups, so a missing view or a view of the wrong type fails at bind
      // time instead of leaving a null field.
      target.name = finder.findRequiredViewAsType(source, R.id.view_chat_reply_state_name, "field 'name'", TextView.class);
      target.content = finder.findRequiredViewAsType(source, R.id.view_chat_reply_state_content, "field 'content'", TextView.class);
      View view;
      view = finder.findRequiredView(source, R.id.view_chat_reply_state_delete_btn, "method 'cancelReply'");
      // The button is kept so that unbind() can detach its click listener later.
      deleteBtn = view;
      // The debouncing listener ignores rapid repeat taps.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.cancelReply();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // The first unbind() clears target, so any later call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.name = null;
      target.content = null;

      deleteBtn.setOnClickListener(null);
      deleteBtn = null;

      this.target = null;
    }
  }
}
