/*
 * Binds the chat screen's views into the activity's fields and clears them again, on top of the
 * base activity binder. bind creates an InnerUnbinder. Its constructor lets the base binder bind
 * its own views first, then finds each chat view by id and casts it to the field's type. unbind
 * lets the base class release first and then nulls each chat field. Each lookup is required, so a
 * layout without one of these ids makes binding fail, and the quoted field name appears in the
 * error.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;
import com.dalbevex.fanscircle.chats.views.ChatBottomBar;
import com.dalbevex.fanscircle.chats.views.KeyBoardFrameLayout;
import com.dalbevex.fanscircle.chats.views.StickyMessageContainer;
import com.dalbevex.fanscircle.views.SlideViewForListView;

public class ChatActivity$$ViewBinder<T extends ChatActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ChatActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      target.keyboardLayout = finder.findRequiredViewAsType(source, R.id.activity_chat_keyboard_layout, "field 'keyboardLayout'", KeyBoardFrameLayout.class);
      target.listView = finder.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
      target.slideview = finder.findRequiredViewAsType(source, R.id.slideview, "field 'slideview'", SlideViewForListView.class);
      target.unreadTextView = finder.findRequiredViewAsType(source, R.id.activity_chat_unread_count, "field 'unreadTextView'", TextView.class);
      target.bottomBar = finder.findRequiredViewAsType(source, R.id.activity_chat_bottom_bar, "field 'bottomBar'", ChatBottomBar.class);
      // contentView is declared as a plain View, so this lookup needs no cast.
      target.contentView = finder.findRequiredView(source, R.id.activity_chat_content, "field 'contentView'");
      target.stickyMessageContainer = finder.findRequiredViewAsType(source, R.id.activity_chat_sticky_message, "field 'stickyMessageContainer'", StickyMessageContainer.class);
    }

    @Override public void unbind() {
      // Keeps a local copy of the target before super.unbind() runs, so the fields below can still
      // be cleared if the base unbinder drops its own reference.
      T target = this.target;

      super.unbind();

      target.keyboardLayout = null;
      target.listView = null;
      target.slideview = null;
      target.unreadTextView = null;
      target.bottomBar = null;
      target.contentView = null;
      target.stickyMessageContainer = null;
    }
  }
}
