/*
 * Binds the question screen's text field after the base binder's views, and clears it on unbind.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;

public class ChatQuestionActivity$$ViewBinder<T extends ChatQuestionActivity>
    extends BaseActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ChatQuestionActivity>
      extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // The lookup is required, so a missing id throws instead of leaving mEdittext null, and the
      // click handler can use the field without a null check.
      target.mEdittext = finder.findRequiredViewAsType(source, R.id.activity_chat_question_edittext, "field 'mEdittext'", EditText.class);
    }

    @Override
    public void unbind() {
      // Captured before the base unbind so the field can still be cleared afterwards.
      T target = this.target;

      super.unbind();

      target.mEdittext = null;
    }
  }
}
