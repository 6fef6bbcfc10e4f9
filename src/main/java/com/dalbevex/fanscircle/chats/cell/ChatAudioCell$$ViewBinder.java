/*
 * Binds ChatAudioCell's fields and click handlers to its inflated layout. bind creates an
 * InnerUnbinder whose constructor finds each required view by id, stores it in the cell and
 * attaches listeners that call the cell's methods. The three views that carry listeners are also
 * kept in the unbinder. unbind can then detach those listeners, clear the cell's fields and drop
 * its target. unbind may run only once.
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

public class ChatAudioCell$$ViewBinder<T extends com.dalbevex.fanscircle.chats.cell.ChatAudioCell> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.dalbevex.fanscircle.chats.cell.ChatAudioCell> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the listeners attached in the constructor.
     */
    private android.view.View headView;

    private android.view.View contentView;

    private android.view.View failedBtnView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The required-view lookups throw when an id is absent, naming the field in the message, so
      // both the left and the right audio layouts must contain every id.
      target.time = finder.findRequiredViewAsType(source, R.id.cell_chat_audio_time, "field 'time'", TextView.class);
      view = finder.findRequiredView(source, R.id.cell_chat_audio_head, "field 'head' and method 'gotoUserHome'");
      target.head = (ImageView) finder.castView(view, R.id.cell_chat_audio_head, "field 'head'");
      headView = view;
      // DebouncingOnClickListener ignores a click that follows another in quick succession, so a
      // double tap opens the user's home once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.gotoUserHome(p0);
        }
      });
      target.imageView = finder.findRequiredViewAsType(source, R.id.cell_chat_audio_image, "field 'imageView'", ImageView.class);
      target.duration = finder.findRequiredViewAsType(source, R.id.cell_chat_audio_duration, "field 'duration'", TextView.class);
      view = finder.findRequiredView(source, R.id.cell_chat_audio_content_container, "field 'contentContainer', method 'playOrPauseAudio', and method 'onLongClick'");
      target.contentContainer = (LinearLayout) finder.castView(view, R.id.cell_chat_audio_content_container, "field 'contentContainer'");
      contentView = view;
      // The content container gets both a click (play or pause) and a long click; only the click
      // is debounced.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.playOrPauseAudio(p0);
        }
      });
      view.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View p0) {
          // Returns the cell's own result, which decides whether the long press counts as
          // consumed.
          return target.onLongClick(p0);
        }
      });
      target.name = finder.findRequiredViewAsType(source, R.id.cell_chat_audio_name, "field 'name'", TextView.class);
      target.mProgressbar = finder.findRequiredViewAsType(source, R.id.cell_chat_audio_progressbar, "field 'mProgressbar'", ProgressBar.class);
      target.msgDot = finder.findRequiredView(source, R.id.cell_chat_audio_msg_dot, "field 'msgDot'");
      view = finder.findRequiredView(source, R.id.cell_chat_audio_failed_btn, "field 'failedBtn' and method 'retrySend'");
      target.failedBtn = (ImageView) finder.castView(view, R.id.cell_chat_audio_failed_btn, "field 'failedBtn'");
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
      // A second unbind fails at once, because the first one sets target to null at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.time = null;
      target.head = null;
      target.imageView = null;
      target.duration = null;
      target.contentContainer = null;
      target.name = null;
      target.mProgressbar = null;
      target.msgDot = null;
      target.failedBtn = null;

      // Listeners are removed before the references are dropped, so the views stop calling back
      // into the cell.
      headView.setOnClickListener(null);
      headView = null;
      contentView.setOnClickListener(null);
      contentView.setOnLongClickListener(null);
      contentView = null;
      failedBtnView.setOnClickListener(null);
      failedBtnView = null;

      this.target = null;
    }
  }
}
