/*
 * Wires a ChatPostCell to its inflated layout. bind creates an InnerUnbinder whose constructor
 * looks up each required view under the given source, stores it in the cell's package-visible
 * fields, and attaches the click and long-click handlers to the post container. unbind later
 * reverses this by nulling the fields and detaching the handlers, and it may be called only once
 * per binding.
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

public class ChatPostCell$$ViewBinder<T extends com.dalbevex.fanscircle.chats.cell.ChatPostCell> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All binding happens in the InnerUnbinder constructor, so the returned object is already
    // bound.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.dalbevex.fanscircle.chats.cell.ChatPostCell> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach both listeners from the container after the cell's own
     * container field has been nulled.
     */
    private View containerView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.time = finder.findRequiredViewAsType(source, R.id.cell_chat_post_time, "field 'time'", TextView.class);
      target.name = finder.findRequiredViewAsType(source, R.id.cell_chat_post_name, "field 'name'", TextView.class);
      target.title = finder.findRequiredViewAsType(source, R.id.cell_chat_post_title, "field 'title'", TextView.class);
      target.content = finder.findRequiredViewAsType(source, R.id.cell_chat_post_content, "field 'content'", TextView.class);
      target.imageView = finder.findRequiredViewAsType(source, R.id.cell_chat_post_image, "field 'imageView'", ImageView.class);
      // One lookup serves the field and both handlers, and the description names all three, so a
      // missing view reports every binding that depends on it.
      View view = finder.findRequiredView(source, R.id.cell_chat_post_content_container, "field 'container', method 'gotoViewPost', and method 'onLongClick'");
      target.container = finder.castView(view, R.id.cell_chat_post_content_container, "field 'container'");
      containerView = view;
      // The debouncing listener drops repeated taps that arrive before it re-arms, so a double tap
      // does not run gotoViewPost twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.gotoViewPost();
        }
      });
      view.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View p0) {
          // The cell's return value goes straight back to Android, which treats true as the long
          // press being consumed.
          return target.onLongClick(p0);
        }
      });
      target.mProgressbar = finder.findRequiredViewAsType(source, R.id.cell_chat_post_progressbar, "field 'mProgressbar'", ProgressBar.class);
      target.failedBtn = finder.findRequiredViewAsType(source, R.id.cell_chat_post_failed_btn, "field 'failedBtn'", ImageView.class);
      target.head = finder.findRequiredViewAsType(source, R.id.cell_chat_post_head, "field 'head'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails here instead of dereferencing the already cleared containerView.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.time = null;
      target.name = null;
      target.title = null;
      target.content = null;
      target.imageView = null;
      target.container = null;
      target.mProgressbar = null;
      target.failedBtn = null;
      target.head = null;

      // The anonymous listeners hold the target, so clearing them stops the view from referencing
      // the cell.
      containerView.setOnClickListener(null);
      containerView.setOnLongClickListener(null);
      containerView = null;

      this.target = null;
    }
  }
}
