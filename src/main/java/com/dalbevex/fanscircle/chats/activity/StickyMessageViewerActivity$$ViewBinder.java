/*
 * Binds StickyMessageViewerActivity's views for its three message layouts once the base binder's
 * views are bound. These are a plain text view, the question container with its content, and the
 * reply container with its own text plus the quoted message's icon, content, content container and
 * time. Each lookup fails at bind time if its id is missing, so the layout must hold all nine
 * views even though the activity shows only one group. unbind calls the base unbind and then nulls
 * every reference in the same order.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;
import com.dalbevex.fanscircle.chats.views.SpanTextView;

public class StickyMessageViewerActivity$$ViewBinder<T extends StickyMessageViewerActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends StickyMessageViewerActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // textMsg and replyContent are looked up as SpanTextView, so those two ids must be that
      // custom view in the layout.
      target.textMsg = finder.findRequiredViewAsType(source, R.id.activity_sticky_message_viewer_text, "field 'textMsg'", SpanTextView.class);
      target.questionContainer = finder.findRequiredViewAsType(source, R.id.activity_sticky_message_viewer_question_container, "field 'questionContainer'", RelativeLayout.class);
      target.questionContent = finder.findRequiredViewAsType(source, R.id.activity_sticky_message_viewer_question_content, "field 'questionContent'", TextView.class);
      // The reply group covers the next six lookups, from the container down to the reply text.
      target.replyContainer = finder.findRequiredViewAsType(source, R.id.activity_sticky_message_viewer_reply_container, "field 'replyContainer'", RelativeLayout.class);
      target.replyQuestionIcon = finder.findRequiredViewAsType(source, R.id.activity_sticky_message_viewer_reply_question_icon, "field 'replyQuestionIcon'", ImageView.class);
      target.replyLastContent = finder.findRequiredViewAsType(source, R.id.activity_sticky_message_viewer_reply_last_content, "field 'replyLastContent'", TextView.class);
      target.replyLastContentContainer = finder.findRequiredViewAsType(source, R.id.activity_sticky_message_viewer_reply_last_content_container, "field 'replyLastContentContainer'", LinearLayout.class);
      target.replyLastTime = finder.findRequiredViewAsType(source, R.id.activity_sticky_message_viewer_reply_last_time, "field 'replyLastTime'", TextView.class);
      target.replyContent = finder.findRequiredViewAsType(source, R.id.activity_sticky_message_viewer_reply_content, "field 'replyContent'", SpanTextView.class);
    }

    @Override public void unbind() {
      T target = this.target;

      super.unbind();

      // Nulled after the base unbind, so no view from any of the three groups outlives the
      // binding.
      target.textMsg = null;
      target.questionContainer = null;
      target.questionContent = null;
      target.replyContainer = null;
      target.replyQuestionIcon = null;
      target.replyLastContent = null;
      target.replyLastContentContainer = null;
      target.replyLastTime = null;
      target.replyContent = null;
    }
  }
}
