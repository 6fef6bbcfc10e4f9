/*
 * Binds EditPostActivity's title field, add button and list after the base bindings, and sends
 * clicks on the add button to target.onClick through a debouncing listener. The add button view is
 * kept in a field so that unbind can clear the three target fields and then detach its click
 * listener and drop the reference.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;

public class EditPostActivity$$ViewBinder<T extends EditPostActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends EditPostActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    private View view2131493005;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      target.edittext = finder.findRequiredViewAsType(source, R.id.activity_edit_post_edittext, "field 'edittext'", EditText.class);
      View view;
      // Looked up once as a plain View so the same instance serves both as the addBtn field and as
      // the click source.
      view = finder.findRequiredView(source, R.id.activity_edit_post_add, "field 'addBtn' and method 'onClick'");
      target.addBtn = (TextView) finder.castView(view, R.id.activity_edit_post_add, "field 'addBtn'");
      view2131493005 = view;
      // DebouncingOnClickListener ignores a second click that arrives before the first has been
      // handled, so one tap leads to one onClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick();
        }
      });
      target.listview = finder.findRequiredViewAsType(source, R.id.activity_edit_post_listview, "field 'listview'", ListView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      super.unbind();

      target.edittext = null;
      target.addBtn = null;
      target.listview = null;

      // Detaching the listener stops later clicks from calling into a target whose fields were
      // just cleared.
      view2131493005.setOnClickListener(null);
      view2131493005 = null;
    }
  }
}
