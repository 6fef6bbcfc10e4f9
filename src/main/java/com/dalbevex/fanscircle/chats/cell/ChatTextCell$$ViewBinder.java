/*
 * Connects a ChatTextCell to its inflated text-message layout. The constructor looks up each
 * required view by id into the cell's fields. It also routes avatar taps, bubble long-presses and
 * retry taps to the cell's handlers. References to those three views are kept on the unbinder, so
 * that unbind, which can run only once, can still remove their listeners after clearing the cell's
 * fields.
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

public class ChatTextCell$$ViewBinder<T extends ChatTextCell> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ChatTextCell> implements Unbinder {
    protected T target;

    private View headView;

    private View contentContainerView;

    private View failedBtnView;

    /**
     * If any id is missing or the view has the wrong type, the lookup fails and reports the field
     * and method named in the description string.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.time = finder.findRequiredViewAsType(source, R.id.cell_chat_text_time, "field 'time'", TextView.class);
      view = finder.findRequiredView(source, R.id.cell_chat_text_head, "field 'head' and method 'gotoUserHome'");
      target.head = (ImageView) finder.castView(view, R.id.cell_chat_text_head, "field 'head'");
      headView = view;
      // Taps pass through the debounced listener, which drops rapid repeats, and then reach
      // gotoUserHome. The listener holds target until unbind clears it.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.gotoUserHome(p0);
        }
      });
      target.content = finder.findRequiredViewAsType(source, R.id.cell_chat_text_content, "field 'content'", SpanTextView.class);
      view = finder.findRequiredView(source, R.id.cell_chat_text_content_container, "field 'contentContainer' and method 'onLongClick'");
      target.contentContainer = (RelativeLayout) finder.castView(view, R.id.cell_chat_text_content_container, "field 'contentContainer'");
      contentContainerView = view;
      // Returns the cell's onLongClick result, which is always true, so the press is consumed.
      view.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View p0) {
          return target.onLongClick(p0);
        }
      });
      target.name = finder.findRequiredViewAsType(source, R.id.cell_chat_text_name, "field 'name'", TextView.class);
      target.mProgressbar = finder.findRequiredViewAsType(source, R.id.cell_chat_text_progressbar, "field 'mProgressbar'", ProgressBar.class);
      view = finder.findRequiredView(source, R.id.cell_chat_text_failed_btn, "field 'failedBtn' and method 'retrySend'");
      target.failedBtn = (ImageView) finder.castView(view, R.id.cell_chat_text_failed_btn, "field 'failedBtn'");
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
      // Calling unbind a second time throws, because target was cleared on the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.time = null;
      target.head = null;
      target.content = null;
      target.contentContainer = null;
      target.name = null;
      target.mProgressbar = null;
      target.failedBtn = null;

      // Listeners are removed through the saved views because the target's fields are already
      // null; this also drops the listeners' hold on target.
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
