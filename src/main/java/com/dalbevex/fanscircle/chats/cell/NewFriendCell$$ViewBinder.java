/*
 * Finds the friend-request row's views by resource id, stores them in the cell's fields, and
 * routes the ignore and accept buttons to ignoreInvite and acceptInvite. All the work happens in
 * the InnerUnbinder constructor. unbind clears the same fields and both listeners, and a second
 * call throws.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbevex.fanscircle.R;

public class NewFriendCell$$ViewBinder<T extends NewFriendCell> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends NewFriendCell> implements Unbinder {
    protected T target;

    /**
     * Keeps the ignore button so its listener can still be removed after target.ignoreBtn is
     * nulled.
     */
    private View view2131493238;

    /**
     * Keeps the accept button for the same reason.
     */
    private View view2131493239;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.icon = finder.findRequiredViewAsType(source, R.id.cell_new_friend_icon, "field 'icon'", ImageView.class);
      target.name = finder.findRequiredViewAsType(source, R.id.cell_new_friend_name, "field 'name'", TextView.class);
      // One lookup serves both the ignoreBtn field and the click handler.
      view = finder.findRequiredView(source, R.id.cell_new_friend_ignore, "field 'ignoreBtn' and method 'ignoreInvite'");
      target.ignoreBtn = finder.castView(view, R.id.cell_new_friend_ignore, "field 'ignoreBtn'");
      view2131493238 = view;
      // The debouncing listener filters rapid repeat taps, which limits duplicate ignore requests
      // from one burst of taps.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.ignoreInvite(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.cell_new_friend_accept, "field 'acceptBtn' and method 'acceptInvite'");
      target.acceptBtn = finder.castView(view, R.id.cell_new_friend_accept, "field 'acceptBtn'");
      view2131493239 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.acceptInvite(p0);
        }
      });
      // waitBtn gets no click handler, so unbind has no listener of its own to remove for it.
      target.waitBtn = finder.findRequiredViewAsType(source, R.id.cell_new_friend_wait, "field 'waitBtn'", Button.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target becomes null after the first unbind, so this rejects a repeated call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.icon = null;
      target.name = null;
      target.ignoreBtn = null;
      target.acceptBtn = null;
      target.waitBtn = null;

      // Removing the listeners lets go of the anonymous classes that hold target.
      view2131493238.setOnClickListener(null);
      view2131493238 = null;
      view2131493239.setOnClickListener(null);
      view2131493239 = null;

      this.target = null;
    }
  }
}
