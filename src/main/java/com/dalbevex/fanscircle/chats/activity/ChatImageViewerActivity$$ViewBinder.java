/*
 * Binds the image viewer activity's zoomable image view from its layout after the base binder has
 * bound the shared views, and clears that field again on unbind.
 */
package com.dalbevex.fanscircle.chats.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;
import com.dalbevex.fanscircle.views.TouchImageView;

public class ChatImageViewerActivity$$ViewBinder<T extends ChatImageViewerActivity>
    extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Each bind call makes a new unbinder, and the binding work happens in its constructor.
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ChatImageViewerActivity>
      extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // The lookup is required, so a layout without this id throws here instead of leaving
      // touchImageView null.
      target.touchImageView = finder.findRequiredViewAsType(source, R.id.activity_chat_image_viewer_imageview, "field 'touchImageView'", TouchImageView.class);
    }

    @Override
    public void unbind() {
      // The target is captured before the base unbind runs so the field can still be cleared
      // afterwards.
      T target = this.target;

      super.unbind();

      target.touchImageView = null;
    }
  }
}
