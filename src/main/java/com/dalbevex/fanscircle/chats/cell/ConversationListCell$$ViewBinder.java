/*
 * Finds each view the conversation list cell needs by resource id, stores it in the cell's fields,
 * and wires the delete and stick buttons to the cell's deleteConversation and stickConversation
 * methods. bind only creates an InnerUnbinder, whose constructor does all the lookups and listener
 * setup. unbind later nulls the same fields and detaches both listeners. It may run once: a second
 * call throws because target is already null.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.daimajia.swipe.SwipeLayout;
import com.dalbevex.fanscircle.R;

public class ConversationListCell$$ViewBinder<T extends ConversationListCell> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All binding work happens inside the InnerUnbinder constructor, so a required view that is
    // missing fails here, before any Unbinder is returned.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ConversationListCell> implements Unbinder {
    protected T target;

    /**
     * Keeps the delete button so unbind can remove its listener after target.deleteBtn has already
     * been set to null.
     */
    private View view2131493207;

    /**
     * Keeps the stick button for the same reason, since target.stickBtn is cleared before the
     * listeners are removed.
     */
    private View view2131493206;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mSwipeLayout = finder.findRequiredViewAsType(source, R.id.cell_conversation_list_swipelayout, "field 'mSwipeLayout'", SwipeLayout.class);
      // Looked up once as a plain View because the same view feeds both the deleteBtn field and
      // the click handler.
      view = finder.findRequiredView(source, R.id.cell_conversation_list_delete_btn, "field 'deleteBtn' and method 'deleteConversation'");
      target.deleteBtn = finder.castView(view, R.id.cell_conversation_list_delete_btn, "field 'deleteBtn'");
      view2131493207 = view;
      // The debouncing listener filters out rapid repeat taps, so one burst of taps triggers
      // deleteConversation once rather than several times.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.deleteConversation(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.cell_conversation_list_stick_btn, "field 'stickBtn' and method 'stickConversation'");
      target.stickBtn = finder.castView(view, R.id.cell_conversation_list_stick_btn, "field 'stickBtn'");
      view2131493206 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.stickConversation(p0);
        }
      });
      target.container = finder.findRequiredViewAsType(source, R.id.cell_conversation_list_container, "field 'container'", RelativeLayout.class);
      target.icon = finder.findRequiredViewAsType(source, R.id.cell_conversation_list_icon, "field 'icon'", ImageView.class);
      target.name = finder.findRequiredViewAsType(source, R.id.cell_conversation_list_name, "field 'name'", TextView.class);
      target.content = finder.findRequiredViewAsType(source, R.id.cell_conversation_list_content, "field 'content'", TextView.class);
      target.time = finder.findRequiredViewAsType(source, R.id.cell_conversation_list_time, "field 'time'", TextView.class);
      target.muteIcon = finder.findRequiredViewAsType(source, R.id.cell_conversation_list_mute_icon, "field 'muteIcon'", ImageView.class);
      target.msgCount = finder.findRequiredViewAsType(source, R.id.cell_conversation_list_msg_count, "field 'msgCount'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // After the first unbind, target is null, so this rejects any repeated call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSwipeLayout = null;
      target.deleteBtn = null;
      target.stickBtn = null;
      target.container = null;
      target.icon = null;
      target.name = null;
      target.content = null;
      target.time = null;
      target.muteIcon = null;
      target.msgCount = null;

      // Dropping the listeners releases the anonymous classes that capture target, so the buttons
      // no longer keep the cell reachable.
      view2131493207.setOnClickListener(null);
      view2131493207 = null;
      view2131493206.setOnClickListener(null);
      view2131493206 = null;

      this.target = null;
    }
  }
}
