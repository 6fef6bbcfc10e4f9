/*
 * Connects a ChatReplayCell to the views of its inflated reply layout. The constructor looks up
 * each required view by id and stores it in the cell's fields. It also routes avatar taps, bubble
 * long-presses and retry taps to the cell's own handlers. The unbinder keeps its own references to
 * those three clickable views, so unbind can still detach their listeners after it has nulled the
 * cell's fields; unbind may run only once.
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
import com.dalbevex.fanscircle.chats.views.SpanTextView;

public class ChatReplayCell$$ViewBinder<T extends ChatReplayCell> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All lookups and listener setup happen eagerly in the constructor, so once bind returns every
    // bound field on the target has been assigned.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ChatReplayCell> implements Unbinder {
    protected T target;

    private View headView;

    private View contentContainerView;

    private View failedBtnView;

    /**
     * Each description string is what Finder reports if that id is missing or has the wrong type;
     * for a view with a handler it names both the field and the method.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.time = finder.findRequiredViewAsType(source, R.id.cell_chat_reply_time, "field 'time'", TextView.class);
      view = finder.findRequiredView(source, R.id.cell_chat_reply_head, "field 'head' and method 'gotoUserHome'");
      target.head = (ImageView) finder.castView(view, R.id.cell_chat_reply_head, "field 'head'");
      headView = view;
      // Taps pass through the debounced listener, which drops rapid repeats, before reaching
      // gotoUserHome. The listener captures target, which keeps the cell reachable until unbind
      // removes the listener.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.gotoUserHome(p0);
        }
      });
      target.content = finder.findRequiredViewAsType(source, R.id.cell_chat_reply_content, "field 'content'", SpanTextView.class);
      view = finder.findRequiredView(source, R.id.cell_chat_reply_content_container, "field 'contentContainer' and method 'onLongClick'");
      target.contentContainer = (RelativeLayout) finder.castView(view, R.id.cell_chat_reply_content_container, "field 'contentContainer'");
      contentContainerView = view;
      // This long-click listener is not debounced. It returns whatever the cell's onLongClick
      // returns, which in ChatReplayCell is always true, so the press is consumed.
      view.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View p0) {
          return target.onLongClick(p0);
        }
      });
      target.name = finder.findRequiredViewAsType(source, R.id.cell_chat_reply_name, "field 'name'", TextView.class);
      target.mProgressbar = finder.findRequiredViewAsType(source, R.id.cell_chat_reply_progressbar, "field 'mProgressbar'", ProgressBar.class);
      // Bound as a plain View with no cast, since the cell only changes this view's background.
      target.lastContentContainer = finder.findRequiredView(source, R.id.cell_chat_reply_last_content_container, "field 'lastContentContainer'");
      target.lastContent = finder.findRequiredViewAsType(source, R.id.cell_chat_reply_last_content, "field 'lastContent'", TextView.class);
      target.lastTime = finder.findRequiredViewAsType(source, R.id.cell_chat_reply_last_time, "field 'lastTime'", TextView.class);
      view = finder.findRequiredView(source, R.id.cell_chat_reply_failed_btn, "field 'failedBtn' and method 'retrySend'");
      target.failedBtn = (ImageView) finder.castView(view, R.id.cell_chat_reply_failed_btn, "field 'failedBtn'");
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
      // A second call finds target already null and throws, so each unbinder is single-use.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.time = null;
      target.head = null;
      target.content = null;
      target.contentContainer = null;
      target.name = null;
      target.mProgressbar = null;
      target.lastContentContainer = null;
      target.lastContent = null;
      target.lastTime = null;
      target.failedBtn = null;

      // The saved view references are used here because the matching target fields were nulled
      // above. Removing the listeners also drops their captured reference to target.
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
