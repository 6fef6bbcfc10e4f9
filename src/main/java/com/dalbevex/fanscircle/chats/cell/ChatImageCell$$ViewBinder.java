/*
 * Connects ChatImageCell's annotated fields and handlers to the views of its inflated layout. bind
 * creates an InnerUnbinder whose constructor looks up each required view by id, stores it in the
 * cell's field, and attaches click and long-click listeners that call back into the cell. It keeps
 * four of those views so that unbind can detach the listeners later. unbind may run once after
 * bind, because it clears the stored target and a second call throws.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbevex.fanscircle.R;

public class ChatImageCell$$ViewBinder<T extends ChatImageCell> implements ViewBinder<T> {
  /**
   * Returns the unbinder at once; all lookups and listener wiring happen in its constructor, so a
   * missing view id fails here, during bind.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ChatImageCell> implements Unbinder {
    protected T target;

    /**
     * Views kept only so unbind can remove the listeners attached to them; the cell's own fields
     * are nulled separately.
     */
    private View view2131493137;

    private View view2131493141;

    private View view2131493138;

    private View view2131493140;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.time = finder.findRequiredViewAsType(source, R.id.cell_chat_image_time, "field 'time'", TextView.class);
      // findRequiredView fails with the quoted description if the layout has no view with this id,
      // so whichever layout the cell inflates must contain every id bound here.
      view = finder.findRequiredView(source, R.id.cell_chat_image_head, "field 'head' and method 'gotoUserHome'");
      target.head = finder.castView(view, R.id.cell_chat_image_head, "field 'head'");
      view2131493141 = view;
      // The debouncing listener collapses rapid repeated clicks into one call, so a double tap
      // reaches gotoUserHome once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.gotoUserHome(view);
        }
      });
      // The container and the image view below get identical handlers, so tapping either opens the
      // viewer and long-pressing either shows the menu.
      view = finder.findRequiredView(source, R.id.cell_chat_image_content_container, "field 'contentContainer', method 'gotoImageViewer', and method 'onLongClick'");
      target.contentContainer = finder.castView(view, R.id.cell_chat_image_content_container, "field 'contentContainer'");
      view2131493137 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.gotoImageViewer(view);
        }
      });
      // The cell's return value is passed through; true consumes the long press so no click
      // follows it.
      view.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
          return target.onLongClick(view);
        }
      });
      target.name = finder.findRequiredViewAsType(source, R.id.cell_chat_image_name, "field 'name'", TextView.class);
      target.mProgressbar = finder.findRequiredViewAsType(source, R.id.cell_chat_image_progressbar, "field 'mProgressbar'", ProgressBar.class);
      view = finder.findRequiredView(source, R.id.cell_chat_image_imageview, "field 'imageView', method 'gotoImageViewer', and method 'onLongClick'");
      target.imageView = finder.castView(view, R.id.cell_chat_image_imageview, "field 'imageView'");
      view2131493138 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.gotoImageViewer(view);
        }
      });
      view.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
          return target.onLongClick(view);
        }
      });
      view = finder.findRequiredView(source, R.id.cell_chat_image_failed_btn, "field 'failedBtn' and method 'retrySend'");
      target.failedBtn = finder.castView(view, R.id.cell_chat_image_failed_btn, "field 'failedBtn'");
      view2131493140 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.retrySend(view);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind fails fast here instead of touching views whose references were already
      // dropped.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.time = null;
      target.head = null;
      target.contentContainer = null;
      target.name = null;
      target.mProgressbar = null;
      target.imageView = null;
      target.failedBtn = null;

      // Listeners are detached before the view references are dropped, so the views no longer hold
      // the anonymous listeners that capture the cell.
      view2131493141.setOnClickListener(null);
      view2131493141 = null;
      view2131493137.setOnClickListener(null);
      view2131493137.setOnLongClickListener(null);
      view2131493137 = null;
      view2131493138.setOnClickListener(null);
      view2131493138.setOnLongClickListener(null);
      view2131493138 = null;
      view2131493140.setOnClickListener(null);
      view2131493140 = null;

      this.target = null;
    }
  }
}
