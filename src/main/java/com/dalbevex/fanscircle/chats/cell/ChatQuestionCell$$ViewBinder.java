/*
 * Wires a ChatQuestionCell to its layout. The InnerUnbinder constructor looks up the time, avatar,
 * text, name, container, progress bar and retry views and assigns them to the cell. It attaches
 * three handlers: a tap on the avatar, a long press on the text container and a tap on the retry
 * button. unbind clears those fields and handlers, then marks the binding spent, so a second call
 * throws.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbevex.fanscircle.R;

public class ChatQuestionCell$$ViewBinder<T extends com.dalbevex.fanscircle.chats.cell.ChatQuestionCell> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.dalbevex.fanscircle.chats.cell.ChatQuestionCell> implements Unbinder {
    protected T target;

    /**
     * These three views are retained only so unbind can remove the listeners attached to them.
     */
    private View headView;

    private View contentContainerView;

    private View failedBtnView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.time = finder.findRequiredViewAsType(source, R.id.cell_chat_question_time, "field 'time'", TextView.class);
      // The local view is reused for each view that needs a listener, and each one is saved to its
      // own field before the local is reassigned.
      View view = finder.findRequiredView(source, R.id.cell_chat_question_head, "field 'head' and method 'gotoUserHome'");
      target.head = finder.castView(view, R.id.cell_chat_question_head, "field 'head'");
      headView = view;
      // Debouncing drops repeated taps that arrive before the listener re-arms, so a double tap
      // opens the user page once and retries a send once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.gotoUserHome(p0);
        }
      });
      target.content = finder.findRequiredViewAsType(source, R.id.cell_chat_question_content, "field 'content'", TextView.class);
      view = finder.findRequiredView(source, R.id.cell_chat_question_content_container, "field 'contentContainer' and method 'onLongClick'");
      target.contentContainer = finder.castView(view, R.id.cell_chat_question_content_container, "field 'contentContainer'");
      contentContainerView = view;
      // Only a long-click handler is attached here, and a plain tap on the text container has no
      // binding.
      view.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View p0) {
          return target.onLongClick(p0);
        }
      });
      target.name = finder.findRequiredViewAsType(source, R.id.cell_chat_question_name, "field 'name'", TextView.class);
      target.mProgressbar = finder.findRequiredViewAsType(source, R.id.cell_chat_question_progressbar, "field 'mProgressbar'", ProgressBar.class);
      view = finder.findRequiredView(source, R.id.cell_chat_question_failed_btn, "field 'failedBtn' and method 'retrySend'");
      target.failedBtn = finder.castView(view, R.id.cell_chat_question_failed_btn, "field 'failedBtn'");
      failedBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.retrySend(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.time = null;
      target.head = null;
      target.content = null;
      target.contentContainer = null;
      target.name = null;
      target.mProgressbar = null;
      target.failedBtn = null;

      // Each listener is detached from the view it was set on, releasing the anonymous handlers
      // that hold the cell.
      headView.setOnClickListener(null);
      headView = null;
      contentContainerView.setOnLongClickListener(null);
      contentContainerView = null;
      failedBtnView.setOnClickListener(null);
      failedBtnView = null;

      this.target = null;
    }
  }
}
