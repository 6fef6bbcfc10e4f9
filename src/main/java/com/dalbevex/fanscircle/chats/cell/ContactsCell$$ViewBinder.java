/*
 * Wires the views of a ContactsCell layout into the cell's fields, and clears them again later.
 * bind creates an InnerUnbinder whose constructor looks up each view by id and assigns it to its
 * field. That unbinder's unbind later sets the same fields back to null.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbevex.fanscircle.R;

public class ContactsCell$$ViewBinder<T extends ContactsCell> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The source is the object searched for views; ContactsCell passes its own inflated root, so
    // the lookups run over the cell's children.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ContactsCell> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup fails with an exception naming the field if the id is absent, so a
      // layout edit that drops one of these ids breaks binding when the cell is built.
      target.titleContact = finder.findRequiredViewAsType(source, R.id.cell_contacts_title_contact, "field 'titleContact'", TextView.class);
      target.title = finder.findRequiredViewAsType(source, R.id.cell_contacts_title, "field 'title'", TextView.class);
      target.titleContainer = finder.findRequiredViewAsType(source, R.id.cell_contacts_title_container, "field 'titleContainer'", LinearLayout.class);
      target.checkbox = finder.findRequiredViewAsType(source, R.id.cell_contacts_check_box, "field 'checkbox'", ImageView.class);
      target.head = finder.findRequiredViewAsType(source, R.id.cell_contacts_head, "field 'head'", ImageView.class);
      target.name = finder.findRequiredViewAsType(source, R.id.cell_contacts_name, "field 'name'", TextView.class);
      // bottomDivider is typed as a plain View, so no cast type is passed.
      target.bottomDivider = finder.findRequiredView(source, R.id.cell_contacts_bottom_divider, "field 'bottomDivider'");
      target.bubble = finder.findRequiredViewAsType(source, R.id.cell_contacts_bubble, "field 'bubble'", TextView.class);
      target.role = finder.findRequiredViewAsType(source, R.id.cell_contacts_role, "field 'role'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call throws instead of passing silently, because the first call sets
      // target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.titleContact = null;
      target.title = null;
      target.titleContainer = null;
      target.checkbox = null;
      target.head = null;
      target.name = null;
      target.bottomDivider = null;
      target.bubble = null;
      target.role = null;

      // Dropping the reference means a held unbinder no longer keeps the cell reachable.
      this.target = null;
    }
  }
}
