/*
 * Binds the user home screen's views to the activity's fields, on top of the base binder's own
 * bindings, and routes clicks on the chat button to gotoChat through a debouncing listener. bind
 * creates an InnerUnbinder: its constructor does the binding, and its unbind undoes it by nulling
 * the fields and removing the click listener.
 */
package com.dalbevex.fanscircle.profile.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;

public class UserHomeActivity$$ViewBinder<T extends UserHomeActivity>
    extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends UserHomeActivity>
      extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    /**
     * Holds the chat button view so unbind can still remove its click listener once target.chatBtn
     * has been cleared.
     */
    private View chatBtnView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      target.icon = finder.findRequiredViewAsType(source, R.id.activity_user_home_icon, "field 'icon'", ImageView.class);
      target.name = finder.findRequiredViewAsType(source, R.id.activity_user_home_name, "field 'name'", TextView.class);
      target.id = finder.findRequiredViewAsType(source, R.id.activity_user_home_id, "field 'id'", TextView.class);
      target.region = finder.findRequiredViewAsType(source, R.id.activity_user_home_region, "field 'region'", TextView.class);
      target.sign = finder.findRequiredViewAsType(source, R.id.activity_user_home_sign, "field 'sign'", TextView.class);
      View view;
      // One lookup serves both the chatBtn field and the click handler, so the error description
      // names both.
      view = finder.findRequiredView(source, R.id.activity_user_home_chat_btn, "field 'chatBtn' and method 'gotoChat'");
      target.chatBtn = finder.castView(view, R.id.activity_user_home_chat_btn, "field 'chatBtn'");
      chatBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.gotoChat();
        }
      });
    }

    @Override public void unbind() {
      // The target is kept in a local before super.unbind() so the fields below are cleared on the
      // same activity.
      T target = this.target;

      super.unbind();

      target.icon = null;
      target.name = null;
      target.id = null;
      target.region = null;
      target.sign = null;
      target.chatBtn = null;

      chatBtnView.setOnClickListener(null);
      chatBtnView = null;
    }
  }
}
