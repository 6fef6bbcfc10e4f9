/*
 * Looks up the ChatSlideContent header views, the list and the refresh container by resource id,
 * and sends taps on the more button to gotoGroupMoreFunc(). unbind() sets every bound field to
 * null and detaches the button listener. It works once, since the target reference is cleared
 * after the first call.
 */
package com.dalbevex.fanscircle.chats.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.views.SlideViewForListView;

public class ChatSlideContent$$ViewBinder<T extends ChatSlideContent> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ChatSlideContent> implements Unbinder {
    protected T target;

    private View moreBtn;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each field is a required lookup of the given type, so a layout that lacks any of these ids
      // fails at bind time.
      target.bg = finder.findRequiredViewAsType(source, R.id.view_chat_slide_content_bg, "field 'bg'", ImageView.class);
      target.desc = finder.findRequiredViewAsType(source, R.id.view_chat_slide_content_desc, "field 'desc'", TextView.class);
      target.icon = finder.findRequiredViewAsType(source, R.id.view_chat_slide_content_icon, "field 'icon'", ImageView.class);
      target.name = finder.findRequiredViewAsType(source, R.id.view_chat_slide_content_name, "field 'name'", TextView.class);
      target.listview = finder.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
      target.slideview = finder.findRequiredViewAsType(source, R.id.slideview, "field 'slideview'", SlideViewForListView.class);
      View view;
      view = finder.findRequiredView(source, R.id.view_chat_slide_content_more_btn, "method 'gotoGroupMoreFunc'");
      // The button is kept so that unbind() can remove its listener.
      moreBtn = view;
      // The debouncing listener ignores rapid repeat taps.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.gotoGroupMoreFunc();
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind() throws because the first one cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Setting these to null lets the target drop its references to the views.
      target.bg = null;
      target.desc = null;
      target.icon = null;
      target.name = null;
      target.listview = null;
      target.slideview = null;

      moreBtn.setOnClickListener(null);
      moreBtn = null;

      this.target = null;
    }
  }
}
