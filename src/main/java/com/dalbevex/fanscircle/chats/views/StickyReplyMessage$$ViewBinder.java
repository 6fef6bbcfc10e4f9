/*
 * Connects a StickyReplyMessage to its five child views and later detaches them, as a ButterKnife
 * ViewBinder. bind returns an InnerUnbinder whose constructor does every lookup at once. unbind
 * clears the same fields, leaving the target's view references null until bind runs again. The
 * fields assigned here must stay package-visible in StickyReplyMessage and match its @BindView
 * ids.
 */
package com.dalbevex.fanscircle.chats.views;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbevex.fanscircle.R;

public class StickyReplyMessage$$ViewBinder<T extends StickyReplyMessage> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends StickyReplyMessage> implements Unbinder {
    protected T target;

    /**
     * Each lookup searches source for the id and fails with the quoted field name if the view is
     * absent, so a layout missing any of these ids breaks binding.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.lastContentContainer = finder.findRequiredView(source, R.id.view_sticky_reply_message_last_content_container, "field 'lastContentContainer'");
      target.questionIcon = finder.findRequiredViewAsType(source, R.id.view_sticky_reply_message_question_icon, "field 'questionIcon'", ImageView.class);
      target.lastContent = finder.findRequiredViewAsType(source, R.id.view_sticky_reply_message_last_content, "field 'lastContent'", TextView.class);
      target.lastTime = finder.findRequiredViewAsType(source, R.id.view_sticky_reply_message_last_time, "field 'lastTime'", TextView.class);
      target.content = finder.findRequiredViewAsType(source, R.id.view_sticky_reply_message_content, "field 'content'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target marks the bindings as already cleared, so a second unbind throws instead of
      // quietly succeeding.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.lastContentContainer = null;
      target.questionIcon = null;
      target.lastContent = null;
      target.lastTime = null;
      target.content = null;

      this.target = null;
    }
  }
}
