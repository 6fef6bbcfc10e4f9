/*
 * Provides the input bar of a chat screen: a text field with @-mention handling, a send button, a
 * voice recorder and an emotion panel that share one extra container, buttons for pictures,
 * questions and posts, and a reply banner. Text changes and delete keys flow through the bar's own
 * TextWatcher and OnKeyListener. These keep mentionedUsers in step with the @name tokens in the
 * field and enable send only for non-blank text. The send paths check canSendMessage, build an
 * AVIM message with sender, group and user attributes, hand it to the delegate's
 * beforeMessageSend, send it on the current conversation and report the outcome through
 * onMessageSended. Callers must set the conversation before sending and call setContentView before
 * any panel toggle, field touch with the panel up, back press or keyboard query, since the
 * EmotionInputDetector is created only there.
 */
package com.dalbevex.fanscircle.chats.views;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.GroupBean;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.bean.UserWeiBoBean;
import com.dalbevex.fanscircle.chats.im.ChatClientEventHandler;
import com.dalbevex.fanscircle.chats.im.ChatManager;
import com.dalbevex.fanscircle.chats.im.ConversationHelper;
import com.dalbevex.fanscircle.chats.im.EmotionInputDetector;
import com.dalbevex.fanscircle.chats.im.ExpressionUtil;
import com.dalbevex.fanscircle.chats.im.FriendsHelper;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.chats.im.MsgPost;
import com.dalbevex.fanscircle.chats.im.MsgQuestion;
import com.dalbevex.fanscircle.chats.im.MsgReply;
import com.dalbevex.fanscircle.chats.interfaces.ChatBottomBarDelegate;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.FileUtil;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.ToastUtil;
import com.dalbevex.fanscircle.utils.UiUtils;
import com.dalbevex.fanscircle.utils.UserManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatBottomBar extends FrameLayout
        implements TextWatcher, View.OnKeyListener,
        RecordButton.RecordEventListener, ExpressionView.OnEmotionOperation {

    private AVIMClient client;

    @BindView(R.id.view_chat_bottom_bar_reply_view)
    ChatReplyStateView replyState;

    @BindView(R.id.view_chat_bottom_bar_edittext)
    EditText editText;

    @BindView(R.id.view_chat_bottom_bar_send_btn)
    TextView sendBtn;

    @BindView(R.id.view_chat_bottom_bar_emotions)
    ExpressionView emotions;

    @BindView(R.id.view_chat_bottom_bar_record)
    RecordButton recordBtn;

    @BindView(R.id.view_chat_bottom_bar_extra_container)
    FrameLayout extraContainer;

    @BindView(R.id.view_chat_bottom_bar_question)
    View questionBtn;

    @BindView(R.id.view_chat_bottom_bar_post)
    View postBtn;

    @BindView(R.id.view_chat_bottom_bar_voice)
    ImageView voiceBtn;

    @BindView(R.id.view_chat_bottom_bar_face)
    ImageView emotionBtn;

    private AVIMConversation conversation;
    private Context context;
    /**
     * groupId and groupBean are set by the owner. groupId is passed to the member list opened on
     * '@', and a non-null groupBean adds group info to each newly built message.
     */
    public long groupId;
    public GroupBean groupBean;
    private ChatBottomBarDelegate delegate;
    private ArrayList<AVIMTypedMessage> retryMsgs;

    /**
     * Users picked for @-mention in the current draft. They are attached to the next text or reply
     * message and cleared when it is sent or the field becomes blank; canHanldeDelete drops one
     * through deleteMentionUser when its token is deleted whole.
     */
    private ArrayList<User> mentionedUsers;

    public void setDelegate(ChatBottomBarDelegate delegate) {
        this.delegate = delegate;
    }

    public ChatBottomBar(Context context) {
        super(context);
        init(context);
    }

    public ChatBottomBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_chat_bottom_bar, this);
        // Binding must run right after inflation, since every following step uses the bound
        // fields.
        ButterKnife.bind(this, view);
        mentionedUsers = new ArrayList<>();
        client = ChatManager.getInstance().getClient();
        editText.addTextChangedListener(this);
        editText.setOnKeyListener(this);
        // Every recording lands on this one path; onFinishedRecord copies it away before sending.
        recordBtn.setSavePath(FileUtil.getAppFilePath(context) + "volume.mp3");
        recordBtn.setRecordEventListener(this);
        emotions.setOnEmotionOperation(this);
        // Send starts disabled; afterTextChanged enables it once the field holds non-blank text.
        sendBtn.setEnabled(false);
        editText.requestFocus();
        // Tapping the field while the extra panel is up closes the panel with the content height
        // locked, so the content doesn't resize during the switch. Returning false lets the
        // EditText still handle the touch itself.
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && extraContainer.isShown()) {
                    emotionInputDetector.lockContentHeight();
                    emotionInputDetector.hideEmotionLayout(true);
                    emotionInputDetector.unlockContentHeightDelayed();
                }
                return false;
            }
        });
    }

    @Override
    public void onFinishedRecord(String audioPath, final int secs) {
        // The copy is named by the current time in milliseconds, giving each voice message its own
        // file under the chat directory; if copying fails, nothing is sent.
        String copyedPath = FileUtil.getAppChatFilePath(context) + System.currentTimeMillis();
        if (FileUtil.copyFile(audioPath, copyedPath)) {
            gotoSendVoiceMessage(copyedPath, secs);
        } else {
            ToastUtil.showToast("录音保存失败！", context);
        }
    }

    @Override
    public void onStartRecord() {

    }

    @Override
    public void onDelete() {
        // Sends a real DEL key-down to the field, so the emotion panel's delete goes through onKey
        // too and removes a whole @name token just as the keyboard's delete does.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public void onSeletect(int index) {
        // Focus is restored first so the expression is inserted into this field.
        if (!editText.hasFocus()) {
            editText.requestFocus();
        }

        ExpressionUtil.insertExpression(context, index, editText);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, with the inserted span at start..start+count.
        checkForMentionUser(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A blank draft (spaces only counts as blank) disables send and forgets all mentions; the
        // setText("") after a send lands here as well.
        if (StringUtil.isEmpty(s.toString().trim())) {
            hideSendBtn();
            clearMentionedUser();
        } else {
            showSendBtn();
        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning true consumes the delete, so the field doesn't also remove one character; that
        // happens only when canHanldeDelete has already deleted a whole @name token.
        return event.getAction() == KeyEvent.ACTION_DOWN
                && v == editText
                && keyCode == KeyEvent.KEYCODE_DEL
                && canHanldeDelete();
    }

    private void checkForMentionUser(CharSequence s, int start, int before, int count) {
        // Mentions apply only to group conversations; with no conversation set, nothing happens.
        if (conversation == null || !ConversationHelper.isGroupConv(conversation)) {
            return;
        }

        // Only the inserted text is tested, and matches() needs all of it to fit, so the member
        // list opens only when an edit inserts exactly one '@'. Typing '@' gives changedStr "@",
        // where \B holds at the start of input before a non-word character, while pasting "@Ann"
        // does not match.
        Pattern pattern = Pattern.compile("\\B@", Pattern.CASE_INSENSITIVE);
        CharSequence changedStr = s.subSequence(start, start+count).toString();
        if (pattern.matcher(changedStr).matches()) {
            gotoMentionUser();
        }
    }

    private void gotoMentionUser() {
        // Opens the group member list for groupId.
        ActivityStackTrace.gotoViewGroupMembers(context, groupId, true);
    }

    private boolean canHanldeDelete() {

        if (conversation == null || !ConversationHelper.isGroupConv(conversation)) {
            return false;
        }

        String source = editText.getText().toString();
        if (StringUtil.isEmpty(source)) {
            return false;
        }

        // Only text before the cursor is searched, so a token counts only when it ends exactly at
        // the cursor.
        int start = editText.getSelectionStart();
        String dest = source.substring(0, start);
        // Names may be in any script, so the letters are Unicode letters.
        Pattern pattern = Pattern.compile("\\B@[\\p{L}\\p{N}_]+\\s", Pattern.CASE_INSENSITIVE);
        Matcher m = pattern.matcher(dest);
        while (m.find()) {
            int matcherStart = m.start();
            int matcherEnd = m.end();
            if (matcherEnd == start) {
                String matcherStr = source.substring(matcherStart, matcherEnd - 1);
                if (!matcherStr.contains(" ")) {
                    // The whole span, trailing whitespace included, is removed; true tells onKey
                    // to swallow the key.
                    editText.getText().delete(matcherStart, matcherEnd);
                    deleteMentionUser(matcherStr);
                    return true;
                }
            }
        }
        return false;
    }

    public void appendMentionUser(User user, boolean withIndicator) {
        // A user already in the list by FriendsHelper's test is neither added nor inserted again.
        if (!FriendsHelper.isContainerUser(mentionedUsers, user)) {
            mentionedUsers.add(user);
            // The name and a trailing space go in at the cursor; that space is what the \s in
            // canHanldeDelete's pattern needs to treat the token as one unit. With withIndicator
            // false, only "Ann " is inserted, leaving any '@' to text already in the field.
            editText.getText().insert(editText.getSelectionStart(),
                    (withIndicator?"@":"") + user.realmGet$nickName() + " ");
        }
    }

    public void deleteMentionUser(String name) {
        // Scans from the newest entry and removes only the first user whose nickname occurs
        // anywhere in name. "@Ann" contains "Ann", so that user is dropped, and a user named "An"
        // would match as well.
        for (int i=mentionedUsers.size()-1;i>=0;i--) {
            User user = mentionedUsers.get(i);
            if (name.indexOf(user.realmGet$nickName()) != -1) {
                mentionedUsers.remove(i);
                break;
            }
        }
    }

    public void clearMentionedUser() {
        mentionedUsers.clear();
    }

    private void showSendBtn() {
        sendBtn.setEnabled(true);
    }

    private void hideSendBtn() {
        sendBtn.setEnabled(false);
    }

    public void setConversation(AVIMConversation conversation) {
        this.conversation = conversation;
    }

    private EmotionInputDetector emotionInputDetector;

    /**
     * Must run before the panel buttons, the field's touch handler, showReplyWithMessage,
     * interceptBackPress or isKeyboardShown are used, as they all go through emotionInputDetector.
     * The context has to be an Activity for the cast.
     */
    public void setContentView(View contentView) {
        emotionInputDetector = EmotionInputDetector.with((Activity)context)
                .bindToContent(contentView)
                .setEmotionView(extraContainer)
                .bindToEditText(editText)
                .build();
    }

    public boolean interceptBackPress() {
        return emotionInputDetector.interceptBackPress();
    }

    @OnClick({R.id.view_chat_bottom_bar_voice, R.id.view_chat_bottom_bar_image, R.id.view_chat_bottom_bar_question, R.id.view_chat_bottom_bar_post, R.id.view_chat_bottom_bar_face})
    public void onClick(View view) {
        // Picture, question and post are handed to the delegate and do nothing when none is set;
        // voice and face switch the shared extra panel here.
        switch (view.getId()) {
            case R.id.view_chat_bottom_bar_voice:
                switchVoice();
                break;
            case R.id.view_chat_bottom_bar_image:
                if (delegate != null) {
                    delegate.onPictureClick();
                }
                break;
            case R.id.view_chat_bottom_bar_question:
                if (delegate != null) {
                    delegate.onQuestionClick();
                }
                break;
            case R.id.view_chat_bottom_bar_post:
                if (delegate != null) {
                    delegate.onPostClick();
                }
                break;
            case R.id.view_chat_bottom_bar_face:
                switchEmotions();
                break;
            default:
                break;
        }
    }

    private void switchVoice() {
        // While a reply is pending, the voice panel stays closed, since the reply path sends only
        // text.
        if (replyState.isReplying()) {
            ToastUtil.showToast("回复消息只支持文本内容", context);
        } else {
            // resetExtraVisible reads voiceBtn's selection before it is toggled below. The first
            // tap opens the panel and selects voice; a second tap finds the panel shown and voice
            // selected, so it closes the panel and deselects. Tapping voice while the emotion
            // panel is open keeps the panel and only swaps its content.
            resetExtraVisible(voiceBtn);
            recordBtn.setVisibility(VISIBLE);
            emotions.setVisibility(GONE);

            voiceBtn.setSelected(!voiceBtn.isSelected());
            emotionBtn.setSelected(false);
        }
    }

    private void switchEmotions() {
        resetExtraVisible(emotionBtn);
        // The emotion grid is sized to the last recorded soft keyboard height so it fills the same
        // height.
        emotions.setKeyboardHeight(emotionInputDetector.getRecordedSoftInputHeight());

        recordBtn.setVisibility(View.GONE);
        emotions.setVisibility(View.VISIBLE);
        emotionBtn.setSelected(!emotionBtn.isSelected());
        voiceBtn.setSelected(false);
    }

    private void resetExtraVisible(View toggleView) {
        // The panel closes only when it is shown and the tapped button is the selected one;
        // otherwise it opens. When the keyboard is up, the content height is locked across the
        // switch and released after a delay, so the content above doesn't resize.
        if (extraContainer.isShown() && toggleView.isSelected()) {
            emotionInputDetector.lockContentHeight();
            emotionInputDetector.hideEmotionLayout(true);
            emotionInputDetector.unlockContentHeightDelayed();
        } else {
            if (emotionInputDetector.isSoftInputShown()) {
                emotionInputDetector.lockContentHeight();
                emotionInputDetector.showEmotionLayout();
                emotionInputDetector.unlockContentHeightDelayed();
            } else {
                emotionInputDetector.showEmotionLayout();
            }
        }
    }

    private boolean canSendMessage() {
        // A missing conversation and a lost client connection both give the same toast and block
        // the send.
        if (conversation == null) {
            ToastUtil.showToast("当前网络状态不太好哦", context);
            return false;
        } else if (!ChatClientEventHandler.getInstance().isConnect()) {
            ToastUtil.showToast("当前网络状态不太好哦", context);
            return false;
        } else {
            return true;
        }
    }

    public void onKeyBoardShow() {
        voiceBtn.setSelected(false);
        emotionBtn.setSelected(false);
    }

    public boolean isKeyboardShown() {
        return emotionInputDetector.isSoftInputShown();
    }

    public void showReplyWithMessage(AVIMMessage msg) {
        emotionBtn.setSelected(false);
        voiceBtn.setSelected(false);
        if (voiceBtn.isSelected()) {
            switchVoice();
        }
        replyState.showWithMsg(msg);
        // With the extra panel up, the hide is posted to run on a later pass of the main loop,
        // after showWithMsg, with the content height locked. Otherwise the field gets focus and
        // the keyboard opens if it isn't shown already.
        if (extraContainer.isShown()) {
            replyState.post(new Runnable() {
                @Override
                public void run() {
                    emotionInputDetector.lockContentHeight();
                    emotionInputDetector.hideEmotionLayout(true);
                    emotionInputDetector.unlockContentHeightDelayed();
                }
            });
        } else {
            editText.requestFocus();
            if (!isKeyboardShown()) {
                UiUtils.showKeyboard(context);
            }
        }
    }

    private void gotoSendVoiceMessage(String filePath, int sec) {
        if (canSendMessage()) {
            // The record button stays disabled until the send callback re-enables it.
            recordBtn.setEnabled(false);
            try {
                // The constructor reads the file and may throw IOException, which shows a toast
                // and sends nothing.
                final AVIMAudioMessage msg = new AVIMAudioMessage(filePath);
                MessageHelper.getInstance().addUserAttrsToMsg(msg);
                if (groupBean != null) {
                    MessageHelper.addGroupInfoToMessage(msg, groupBean);
                }
                // The text carries the duration in seconds after a fixed label.
                msg.setText("音频时长 " + sec);
                msg.setFrom(""+ UserManager.getInstance().getLoginUid());
                msg.setTimestamp(System.currentTimeMillis());
                // Status and timestamp are set first, so the message already holds them when it
                // reaches beforeMessageSend.
                msg.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending);
                if (delegate != null) {
                    delegate.beforeMessageSend(msg);
                }
                // The callback passes e to onMessageSended either way, so the delegate tells
                // success from failure.
                conversation.sendMessage(msg, new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                        recordBtn.setEnabled(true);
                        if (delegate != null) {
                            delegate.onMessageSended(msg, e);
                        }
                    }
                });
            } catch (IOException e1) {
                Toast.makeText(context, "音频文件初始化失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * retryMsgs keeps a second retry of the same message from starting while one is in flight.
     * contains uses the message's equals. The entry is added only when the send starts, and is
     * removed when the send callback runs.
     */
    public void retrySendMessage(final AVIMTypedMessage msg) {
        if (retryMsgs == null) {
            retryMsgs = new ArrayList<>();
        }
        if (!retryMsgs.contains(msg)) {
            // When canSendMessage fails, the message is not recorded, so a later retry can try
            // again.
            if (canSendMessage()) {
                retryMsgs.add(msg);
                conversation.sendMessage(msg, new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                        if (retryMsgs.contains(msg)) {
                            retryMsgs.remove(msg);
                        }
                        if (delegate != null) {
                            delegate.onMessageSended(msg, e);
                        }
                    }
                });
            }
        }
    }

    public void hideWhenScroll() {
        UiUtils.hideKeyboard(context);
    }

    @OnClick(R.id.view_chat_bottom_bar_send_btn)
    public void gotoSendTextMessage(View view) {
        if (canSendMessage()) {
            // With a reply pending, the whole send is done by sendReplyMessage.
            if (replyState.isReplying()) {
                sendReplyMessage();
            } else {
                // Send is disabled while the message is in flight and re-enabled in the callback
                // only if new text was typed meanwhile.
                sendBtn.setEnabled(false);
                final AVIMTextMessage msg = new AVIMTextMessage();
                MessageHelper.getInstance().addUserAttrsToMsg(msg);
                msg.setFrom("" + UserManager.getInstance().getLoginUid());
                if (groupBean != null) {
                    MessageHelper.addGroupInfoToMessage(msg, groupBean);
                }
                if (mentionedUsers.size() > 0) {
                    MessageHelper.addMentionedUser(msg, mentionedUsers);
                }
                // Text and mentions are read into msg before the field and mention list are
                // cleared below; reversing that order would send an empty message without
                // mentions.
                msg.setText(editText.getText().toString());
                if (delegate != null) {
                    delegate.beforeMessageSend(msg);
                }
                // Clearing the field also fires afterTextChanged, which disables send and clears
                // mentions; clearMentionedUser repeats that explicitly.
                editText.setText("");
                clearMentionedUser();
                conversation.sendMessage(msg, new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                        sendBtn.setEnabled(!StringUtil.isEmpty(editText.getText().toString().trim()));
                        if (delegate != null) {
                            delegate.onMessageSended(msg, e);
                        }
                    }
                });
            }
        }
    }

    /**
     * Expects a conversation to be set and canSendMessage to be checked, as gotoSendTextMessage
     * does before calling it. A null reply payload shows a toast and sends nothing. Otherwise the
     * original message's timestamp and content go along as attributes, and the reply banner is
     * closed after they are read.
     */
    public void sendReplyMessage() {
        final String payLoad = replyState.getReplyMessageContent();
        if (payLoad == null) {
            Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
        } else {
            sendBtn.setEnabled(false);
            final MsgReply msg = new MsgReply();
            msg.setFrom("" + UserManager.getInstance().getLoginUid());
            MessageHelper.getInstance().addUserAttrsToMsg(msg);
            MessageHelper.addAttrToMsg(msg, "timestamp", replyState.getReplyMessageTimeStamp());
            MessageHelper.addAttrToMsg(msg, "content", payLoad);
            if (groupBean != null) {
                MessageHelper.addGroupInfoToMessage(msg, groupBean);
            }
            if (mentionedUsers.size() > 0) {
                MessageHelper.addMentionedUser(msg, mentionedUsers);
            }
            msg.setText(editText.getText().toString());
            if (delegate != null) {
                delegate.beforeMessageSend(msg);
            }
            editText.setText("");
            replyState.cancelReply();
            clearMentionedUser();
            conversation.sendMessage(msg, new AVIMConversationCallback() {
                @Override
                public void done(AVIMException e) {
                    sendBtn.setEnabled(!StringUtil.isEmpty(editText.getText().toString().trim()));
                    if (delegate != null) {
                        delegate.onMessageSended(msg, e);
                    }
                }
            });
        }
    }

    public void gotoSendPictureMessage(File file) {
        if (canSendMessage()) {
            try {
                // One time value is taken before the message is built and used as its timestamp.
                long timeMSec = System.currentTimeMillis();
                // Building the message from the file may throw IOException, which is handled with
                // a toast and no send.
                final AVIMImageMessage msg = new AVIMImageMessage(file);
                MessageHelper.getInstance().addUserAttrsToMsg(msg);
                if (groupBean != null) {
                    MessageHelper.addGroupInfoToMessage(msg, groupBean);
                }
                // Pictures carry empty text and leave the send and record buttons untouched.
                msg.setText("");
                msg.setFrom(""+ UserManager.getInstance().getLoginUid());
                msg.setTimestamp(timeMSec);
                msg.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending);
                if (delegate != null) {
                    delegate.beforeMessageSend(msg);
                }
                conversation.sendMessage(msg, new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                        if (delegate != null) {
                            delegate.onMessageSended(msg, e);
                        }
                    }
                });
            } catch (IOException e1) {
                Toast.makeText(context, "图片文件初始化失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void gotoSendQuestion(String content) {
        if (canSendMessage()) {
            // The question text comes from content, not the field, yet send is still disabled and
            // later restored from the field's current text.
            sendBtn.setEnabled(false);
            final MsgQuestion msg = new MsgQuestion();
            MessageHelper.getInstance().addUserAttrsToMsg(msg);
            if (groupBean != null) {
                MessageHelper.addGroupInfoToMessage(msg, groupBean);
            }
            msg.setFrom("" + UserManager.getInstance().getLoginUid());
            msg.setText(content);
            if (delegate != null) {
                delegate.beforeMessageSend(msg);
            }
            conversation.sendMessage(msg, new AVIMConversationCallback() {
                @Override
                public void done(AVIMException e) {
                    sendBtn.setEnabled(!StringUtil.isEmpty(editText.getText().toString().trim()));
                    if (delegate != null) {
                        delegate.onMessageSended(msg, e);
                    }
                }
            });
        }
    }

    public void sendPostMessage(UserWeiBoBean data) {
        if (canSendMessage()) {
            final MsgPost msg = new MsgPost();
            // The post's title becomes the message text, and the whole bean is attached under
            // "post". Send isn't disabled here, but the callback still resets it from the field.
            msg.setText(data.title);
            MessageHelper.getInstance().addUserAttrsToMsg(msg);
            if (groupBean != null) {
                MessageHelper.addGroupInfoToMessage(msg, groupBean);
            }
            msg.setFrom("" + UserManager.getInstance().getLoginUid());
            MessageHelper.addAttrToMsg(msg, "post", data);
            if (delegate != null) {
                delegate.beforeMessageSend(msg);
            }
            conversation.sendMessage(msg, new AVIMConversationCallback() {
                @Override
                public void done(AVIMException e) {
                    sendBtn.setEnabled(!StringUtil.isEmpty(editText.getText().toString().trim()));
                    if (delegate != null) {
                        delegate.onMessageSended(msg, e);
                    }
                }
            });
        }
    }

    public void hideGroupOp() {
        // Hides the question and post buttons; the voice, picture and emotion buttons stay.
        postBtn.setVisibility(GONE);
        questionBtn.setVisibility(GONE);
    }
}
