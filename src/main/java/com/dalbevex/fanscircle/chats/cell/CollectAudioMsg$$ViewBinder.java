/*
 * Binds the views of a CollectAudioMsg cell from its inflated layout and later releases them. bind
 * returns an InnerUnbinder whose constructor looks up each required view by id and writes it into
 * the target's fields. It also attaches a debouncing click listener to the content container that
 * forwards taps to playOrPauseAudio. unbind nulls those fields, detaches the listener and drops
 * the target, so the binding can be cleared only once.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbevex.fanscircle.R;

public class CollectAudioMsg$$ViewBinder<T extends CollectAudioMsg>
        implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CollectAudioMsg> implements Unbinder {
    protected T target;

    /**
     * Kept apart from target.container so unbind can still detach the click listener after it has
     * nulled the target's field.
     */
    private View containerView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.uIcon = finder.findRequiredViewAsType(source, R.id.cell_collect_msg_uicon, "field 'uIcon'", ImageView.class);
      target.uName = finder.findRequiredViewAsType(source, R.id.cell_collect_msg_uname, "field 'uName'", TextView.class);
      target.time = finder.findRequiredViewAsType(source, R.id.cell_collect_msg_time, "field 'time'", TextView.class);
      // The description names both the field and the click method, because this one view feeds
      // both; a missing id makes the lookup throw with that text.
      View view = finder.findRequiredView(source, R.id.cell_collect_audio_msg_content_container, "field 'container' and method 'playOrPauseAudio'");
      target.container = view;
      containerView = view;
      // The debouncing listener is one of Butter Knife's own, so rapid repeat taps on the bubble
      // do not all reach playOrPauseAudio.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.playOrPauseAudio(p0);
        }
      });
      target.duration = finder.findRequiredViewAsType(source, R.id.cell_collect_audio_msg_duration, "field 'duration'", TextView.class);
      target.imageView = finder.findRequiredViewAsType(source, R.id.cell_collect_audio_msg_image, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks a finished unbind, so a repeated call fails here at once rather than
      // with a null dereference further down.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.uIcon = null;
      target.uName = null;
      target.time = null;
      target.container = null;
      target.duration = null;
      target.imageView = null;

      containerView.setOnClickListener(null);
      containerView = null;

      this.target = null;
    }
  }
}
