/*
 * Binds the avatar, name, date and question text views of a CollectQuestionMsg cell by id, and
 * clears them on unbind. bind returns an InnerUnbinder that keeps the target until unbind. After
 * that the target is null, so a second unbind throws. No listeners are attached here.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbevex.fanscircle.R;

public class CollectQuestionMsg$$ViewBinder<T extends CollectQuestionMsg>
        implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CollectQuestionMsg> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.uIcon = finder.findRequiredViewAsType(source, R.id.cell_collect_msg_uicon, "field 'uIcon'", ImageView.class);
      target.uName = finder.findRequiredViewAsType(source, R.id.cell_collect_msg_uname, "field 'uName'", TextView.class);
      target.time = finder.findRequiredViewAsType(source, R.id.cell_collect_msg_time, "field 'time'", TextView.class);
      // The text view comes from the question layout's own content id, while the three header ids
      // above are shared with the other collected-message cells.
      target.text = finder.findRequiredViewAsType(source, R.id.cell_collect_question_msg_content, "field 'text'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means the bindings were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.uIcon = null;
      target.uName = null;
      target.time = null;
      target.text = null;

      this.target = null;
    }
  }
}
