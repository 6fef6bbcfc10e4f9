/*
 * Reads the pinned message from the intent in initViews, then in initDatas reveals only the layout
 * group that matches its type. startActivity stores the message under KEY_MSG, and initViews reads
 * it back under the same key. In text mode, tapping a phone number stores it in phoneNumber and
 * opens a context menu whose items go through phoneMenuListener to call the number or add it as a
 * contact. In reply mode the quoted message is fetched through MessageHelper and shown with its
 * sender and time.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.chats.im.ExpressionUtil;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.chats.im.MsgQuestion;
import com.dalbevex.fanscircle.chats.im.MsgReply;
import com.dalbevex.fanscircle.chats.views.SpanTextView;
import com.dalbevex.fanscircle.utils.StringUtil;

/**
 * Shows one pinned message passed in the intent: a text, a question or a reply with the message it
 * quotes. Other types leave the layout as inflated.
 */
public class StickyMessageViewerActivity extends BaseActivity {

    @BindView(R.id.activity_sticky_message_viewer_text)SpanTextView textMsg;

    @BindView(R.id.activity_sticky_message_viewer_question_container)RelativeLayout questionContainer;
    @BindView(R.id.activity_sticky_message_viewer_question_content)TextView questionContent;

    //回复
    @BindView(R.id.activity_sticky_message_viewer_reply_container)RelativeLayout replyContainer;
    @BindView(R.id.activity_sticky_message_viewer_reply_question_icon)ImageView replyQuestionIcon;
    @BindView(R.id.activity_sticky_message_viewer_reply_last_content)TextView replyLastContent;
    @BindView(R.id.activity_sticky_message_viewer_reply_last_content_container)LinearLayout replyLastContentContainer;
    @BindView(R.id.activity_sticky_message_viewer_reply_last_time)TextView replyLastTime;
    @BindView(R.id.activity_sticky_message_viewer_reply_content)SpanTextView replyContent;

    private AVIMMessage message;
    /**
     * Set by the last phone tap and read by phoneMenuListener, so the menu acts on the number
     * tapped most recently.
     */
    private String phoneNumber;
    private static final String KEY_MSG = "msg";

    public static void startActivity(Context context, AVIMMessage msg){
        Intent intent = new Intent(context,StickyMessageViewerActivity.class);
        // The message travels as a Parcelable extra and is read back with getParcelableExtra under
        // the same key.
        intent.putExtra(KEY_MSG,msg);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_sticky_message_viewer;
    }

    @Override
    protected void initViews() {
        message = getIntent().getParcelableExtra(KEY_MSG);

        titleBar.title.setText("置顶消息");
    }

    @Override
    protected void initDatas() {
        // A message left null by a missing extra matches no branch either, because instanceof is
        // false for null.
        if (message instanceof AVIMTextMessage){
            resetTextMsg();
        } else if (message instanceof MsgQuestion) {
            resetQuestionMsg();
        } else if (message instanceof MsgReply) {
            resetReplyMsg();
        }
    }

    private void resetTextMsg(){
        textMsg.setVisibility(View.VISIBLE);
        textMsg.setText(((AVIMTextMessage)message).getText(),true);
        textMsg.setOnPhoneClickListener(new SpanTextView.OnPhoneClickListener() {
            @Override
            public void onPhoneClick(String phone) {
                phoneNumber = phone;
                // The menu listener is installed only after a tap, so the view offers no context
                // menu until a number has been tapped; each tap replaces the previous listener.
                textMsg.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                        // Clearing first keeps the menu at exactly two items even if the menu
                        // object is reused.
                        menu.clear();
                        String [] menus = new String[]{"呼叫","添加到手机联系人"};
                        for (int i = 0 ; i < menus.length ; i++){
                            // Group id and item id are both the index i, so the switch in
                            // phoneMenuListener maps id 0 to calling and id 1 to adding a contact.
                            menu.add(i,i,0,menus[i]).setOnMenuItemClickListener(phoneMenuListener);
                        }
                    }
                });
                textMsg.showContextMenu();
            }

            @Override
            public void onPhoneLongClick() {

            }
        });
    }

    private void resetQuestionMsg(){
        questionContainer.setVisibility(View.VISIBLE);
        questionContent.setText(ExpressionUtil.match2expressions(this, ((MsgQuestion) message).getText(), questionContent.getLineHeight()));
    }

    private void resetReplyMsg(){
        MsgReply reply = (MsgReply) message;
        replyContainer.setVisibility(View.VISIBLE);
        replyContent.setText(reply.getText(), true);
        // The quoted message, as StickyReplyMessage shows it in the sticky bar.
        AVIMTypedMessage lastMsg = MessageHelper.retriveLastMsg(reply);
        // Default text shown when the quoted message is null or of a type not handled below.
        String lastStr = "该版本暂不支持查看此消息";
        if (lastMsg instanceof AVIMTextMessage) {
            lastStr = ((AVIMTextMessage) lastMsg).getText();
        } else if (lastMsg instanceof MsgQuestion) {
            lastStr = ((MsgQuestion) lastMsg).getText();
            // The icon marks a quoted question; for any other quoted type it keeps its inflated
            // visibility.
            replyQuestionIcon.setVisibility(View.VISIBLE);
        } else if (lastMsg instanceof MsgReply) {
            lastStr = ((MsgReply) lastMsg).getText();
        }
        replyLastContent.setText(ExpressionUtil.match2expressions(this, lastStr, replyLastContent.getLineHeight()));
        long lastTime = MessageHelper.getReplyLastTime(reply);
        // A time of 0 shows the unknown placeholder instead of a formatted time. If the quoted
        // message exists, its sender name and two spaces are put in front, giving the sender name
        // followed by the placeholder.
        String lastTimeStr = lastTime == 0 ? "未知" : StringUtil.format2ChatTime(lastTime);
        if (lastMsg != null) {
            lastTimeStr = MessageHelper.getUserNameFromMessage(lastMsg) + "  " + lastTimeStr;
        }
        replyLastTime.setText(lastTimeStr);
    }
    /**
     * Created together with the activity, so it exists before any menu item can be clicked; it
     * reads phoneNumber at click time.
     */
    private MenuItem.OnMenuItemClickListener phoneMenuListener = new MenuItem.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()){
                case 0:{
                    SpanTextView.gotoCallPhone(StickyMessageViewerActivity.this,phoneNumber);
                }
                break;
                case 1:{
                    SpanTextView.gotoAddContacts(StickyMessageViewerActivity.this,phoneNumber);
                }
                break;
            }
            // Every click is reported as handled, including ids other than 0 and 1.
            return true;
        }
    };
}
