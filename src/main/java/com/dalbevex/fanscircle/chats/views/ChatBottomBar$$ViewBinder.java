/*
 * Connects a ChatBottomBar to the views of its inflated layout. Each annotated field is looked up
 * by resource id and cast to its declared type. Six of those views get debounced click listeners
 * that call back into the bar: five into onClick, and the send button into gotoSendTextMessage.
 * bind returns an InnerUnbinder that holds the target and the clickable views; its unbind clears
 * the fields and listeners and may run only once.
 */
package com.dalbevex.fanscircle.chats.views;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalbevex.fanscircle.R;

/**
 * bind does all its work in the InnerUnbinder constructor, so the lookups and listeners are in
 * place as soon as it returns.
 */
public class ChatBottomBar$$ViewBinder<T extends ChatBottomBar> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Binds the views and click listeners of the target and clears them again on unbind.
   */
  protected static class InnerUnbinder<T extends ChatBottomBar> implements Unbinder {
    /**
     * Set to null by unbind; a null value is how a second unbind is detected.
     */
    protected T target;

    /**
     * The six View fields hold the clickable views apart from the target's fields, so unbind can
     * still remove their listeners after it has nulled the target's references. The image button
     * has no target field at all, so imageBtnView is its only handle here.
     */
    private View sendBtnView;

    private View questionBtnView;

    private View postBtnView;

    private View voiceBtnView;

    private View faceBtnView;

    private View imageBtnView;

    /**
     * Each findRequired call fails with an exception naming the quoted field or method if the id
     * is absent from source, so a layout missing any of these views fails at bind time rather than
     * later with a null field.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.replyState = finder.findRequiredViewAsType(source, R.id.view_chat_bottom_bar_reply_view, "field 'replyState'", ChatReplyStateView.class);
      target.editText = finder.findRequiredViewAsType(source, R.id.view_chat_bottom_bar_edittext, "field 'editText'", EditText.class);
      view = finder.findRequiredView(source, R.id.view_chat_bottom_bar_send_btn, "field 'sendBtn' and method 'gotoSendTextMessage'");
      target.sendBtn = finder.castView(view, R.id.view_chat_bottom_bar_send_btn, "field 'sendBtn'");
      sendBtnView = view;
      // Clicks go through DebouncingOnClickListener, which drops further clicks until the current
      // one has cleared, so a double tap on send doesn't send twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.gotoSendTextMessage(p0);
        }
      });
      target.emotions = finder.findRequiredViewAsType(source, R.id.view_chat_bottom_bar_emotions, "field 'emotions'", ExpressionView.class);
      target.recordBtn = finder.findRequiredViewAsType(source, R.id.view_chat_bottom_bar_record, "field 'recordBtn'", RecordButton.class);
      target.extraContainer = finder.findRequiredViewAsType(source, R.id.view_chat_bottom_bar_extra_container, "field 'extraContainer'", FrameLayout.class);
      view = finder.findRequiredView(source, R.id.view_chat_bottom_bar_question, "field 'questionBtn' and method 'onClick'");
      // questionBtn and postBtn are declared as plain View, so no castView step is needed, unlike
      // sendBtn, voiceBtn and emotionBtn.
      target.questionBtn = view;
      questionBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.view_chat_bottom_bar_post, "field 'postBtn' and method 'onClick'");
      target.postBtn = view;
      postBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.view_chat_bottom_bar_voice, "field 'voiceBtn' and method 'onClick'");
      target.voiceBtn = finder.castView(view, R.id.view_chat_bottom_bar_voice, "field 'voiceBtn'");
      voiceBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.view_chat_bottom_bar_face, "field 'emotionBtn' and method 'onClick'");
      target.emotionBtn = finder.castView(view, R.id.view_chat_bottom_bar_face, "field 'emotionBtn'");
      faceBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The image button is bound only for its click; ChatBottomBar keeps no field for it.
      view = finder.findRequiredView(source, R.id.view_chat_bottom_bar_image, "method 'onClick'");
      imageBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws rather than silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.replyState = null;
      target.editText = null;
      target.sendBtn = null;
      target.emotions = null;
      target.recordBtn = null;
      target.extraContainer = null;
      target.questionBtn = null;
      target.postBtn = null;
      target.voiceBtn = null;
      target.emotionBtn = null;

      // Listeners are removed from the held views because each anonymous listener captures target
      // and would otherwise keep the bar reachable through those views.
      sendBtnView.setOnClickListener(null);
      sendBtnView = null;
      questionBtnView.setOnClickListener(null);
      questionBtnView = null;
      postBtnView.setOnClickListener(null);
      postBtnView = null;
      voiceBtnView.setOnClickListener(null);
      voiceBtnView = null;
      faceBtnView.setOnClickListener(null);
      faceBtnView = null;
      imageBtnView.setOnClickListener(null);
      imageBtnView = null;

      this.target = null;
    }
  }
}
