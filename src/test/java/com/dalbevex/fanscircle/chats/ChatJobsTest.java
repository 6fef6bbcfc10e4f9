/*
 * Drives the chat screens from end to end. Before each test, user 1 is logged in through
 * ChatTestSupport.start, a one-to-one conversation between "2" and "1" is made in the hub, and the
 * messages "2" receives are gathered in got. Tests act in ChatActivity or in MainActivity's chat
 * list, then poll with until for the hub or the views to catch up. Outgoing messages are checked
 * in got, and incoming ones are injected with AVIMHub.send. After each test the windows are
 * removed, so work still running cannot lay out views during the next test's setup.
 */
package com.dalbevex.fanscircle.chats;

import static com.dalbevex.fanscircle.AppTestSupport.idle;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.all;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.chatWith;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.find;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.listen;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.start;
import static com.dalbevex.fanscircle.AppTestSupport.next;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.oneToOne;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.pick;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.pickPicture;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.picture;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.text;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.type;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Selection;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMHub;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.dalbevex.fanscircle.AppTestSupport;
import com.dalbevex.fanscircle.MainActivity;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.chats.activity.ChatActivity;
import com.dalbevex.fanscircle.chats.activity.ChatImageViewerActivity;
import com.dalbevex.fanscircle.chats.cell.ChatAudioCell;
import com.dalbevex.fanscircle.chats.cell.ChatImageCell;
import com.dalbevex.fanscircle.chats.cell.ChatReplayCell;
import com.dalbevex.fanscircle.chats.cell.ChatTextCell;
import com.dalbevex.fanscircle.chats.cell.ConversationListCell;
import com.dalbevex.fanscircle.chats.im.AudioHelper;
import com.dalbevex.fanscircle.chats.im.ConversationHelper;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.chats.im.MsgReply;
import com.dalbevex.fanscircle.utils.UserManager;
import com.dalbevex.fanscircle.views.TabBtn;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The one-to-one chat between user 1 (the app) and user 2 (driven through the IM hub). */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * Id of the conversation between "2" and "1" made before each test.
     */
    private String conv;
    /**
     * Messages delivered to "2"; tests read it only inside until, which waits for them to arrive.
     */
    private List<AVIMMessage> got;

    @Before
    public void loggedIn() throws Exception {
        start("13800000001", "123456");
        conv = oneToOne("2", "1");
        got = listen("2");
    }

    @After
    public void closeWindows() {
        AppTestSupport.closeWindows();
    }

    private static ListView list(Activity chat) {
        return (ListView) chat.findViewById(R.id.listview);
    }

    private static void send(Activity chat) {
        chat.findViewById(R.id.view_chat_bottom_bar_send_btn).performClick();
        // Runs the work posted by the send before the test checks the result.
        idle();
    }

    @Test
    public void sendTextWithAnEmoticonThenTheButtonWaitsForNewText() throws Exception {
        ChatActivity chat = chatWith(2);
        type(chat, "你好啊");
        // Selected from right to left: the face takes the last character's place.
        Selection.setSelection(((EditText) chat.findViewById(R.id.view_chat_bottom_bar_edittext)).getText(), 3, 2);
        chat.findViewById(R.id.view_chat_bottom_bar_face).performClick();
        idle();
        GridView faces = all(chat.findViewById(R.id.view_chat_bottom_bar_emotions), GridView.class).get(0);
        // Clicks the first face of the first grid; it replaces the selected last character, so the
        // message is sent as the two remaining characters and then the face's text code.
        shadowOf(faces).performItemClick(0);
        send(chat);
        until(() -> got.size() == 1);
        assertEquals("你好[微笑]", ((AVIMTextMessage) got.get(0)).getText());
        TextView shown = find(all(list(chat), ChatTextCell.class).get(0), "你好");
        // The face goes out as text but is drawn in the sent cell as exactly one ImageSpan.
        assertEquals(1, ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class).length);
        // The input is empty after sending, so the send button stays disabled until new text is
        // typed.
        assertFalse(chat.findViewById(R.id.view_chat_bottom_bar_send_btn).isEnabled());
    }

    @Test
    public void recordAVoiceThenPlayTheOneThatArrives() throws Exception {
        ChatActivity chat = chatWith(2);
        chat.findViewById(R.id.view_chat_bottom_bar_voice).performClick();
        View record = chat.findViewById(R.id.view_chat_bottom_bar_record);
        // Press, three seconds of looper time, then release gives a recording of about three
        // seconds; the duration is rounded because it is not a whole number.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        until(() -> got.size() == 1);
        assertEquals(3, Math.round(((AVIMAudioMessage) got.get(0)).getDuration()));
        // The sent audio cell shows its length as 3".
        assertNotNull(find(all(list(chat), ChatAudioCell.class).get(0), "3\""));

        // Sends the same audio back from "2", so a second, incoming audio cell appears.
        AVIMHub.send("2", conv, got.get(0));
        until(() -> all(list(chat), ChatAudioCell.class).size() == 2);
        ChatAudioCell incoming = all(list(chat), ChatAudioCell.class).get(1);
        View dot = incoming.findViewById(R.id.cell_chat_audio_msg_dot);
        // An incoming audio that has not been played shows its dot, and the dot must disappear
        // once it is played.
        assertEquals(View.VISIBLE, dot.getVisibility());
        // Every source given to the shadow MediaPlayer reports a 2000 ms length, so playback can
        // end within the 3 seconds of looper time advanced below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        incoming.findViewById(R.id.cell_chat_audio_content_container).performClick();
        assertTrue(AudioHelper.getInstance().isPlaying());
        assertEquals(View.GONE, dot.getVisibility());
        // Waits until the audio file has been written before letting playback run.
        until(() -> new File(AudioHelper.getInstance().getAudioPath()).length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(AudioHelper.getInstance().isPlaying());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickAPictureSendItAndOpenItInTheViewer() throws Exception {
        ChatActivity chat = chatWith(2);
        chat.findViewById(R.id.view_chat_bottom_bar_image).performClick();
        pickPicture(chat, picture("pic.png"));
        until(() -> got.size() == 1);
        // The picked picture is sent with its width, 40, which native graphics must decode for the
        // test to pass.
        assertEquals(40, ((AVIMImageMessage) got.get(0)).getWidth());

        all(list(chat), ChatImageCell.class).get(0).findViewById(R.id.cell_chat_image_imageview).performClick();
        Intent viewer = next();
        assertEquals(ChatImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the image message in the "image_msg" extra, and it must carry the
        // same file URL as the message that was sent.
        AVIMImageMessage shown = viewer.getParcelableExtra("image_msg");
        assertEquals(((AVIMImageMessage) got.get(0)).getFileUrl(), shown.getFileUrl());
    }

    @Test
    public void replyQuotesTheMessage() throws Exception {
        AVIMHub.send("2", conv, text("明天见"));
        ChatActivity chat = chatWith(2);
        until(() -> all(list(chat), ChatTextCell.class).size() == 1);
        // A long press on the incoming text opens a menu, and pick chooses the item shown as 回复.
        all(list(chat), ChatTextCell.class).get(0).findViewById(R.id.cell_chat_text_content_container).performLongClick();
        pick("回复");
        type(chat, "好的");
        send(chat);
        until(() -> got.size() == 1);
        MsgReply reply = (MsgReply) got.get(0);
        assertEquals("好的", reply.getText());
        // retriveLastMsg rebuilds the quoted message from the reply, so the quote must still be
        // the original text.
        assertEquals("明天见", ((AVIMTextMessage) MessageHelper.retriveLastMsg(reply)).getText());
        assertNotNull(find(all(list(chat), ChatReplayCell.class).get(0), "明天见"));
    }

    @Test
    public void aFailedSendIsRetried() throws Exception {
        ChatActivity chat = chatWith(2);
        // Taking "1" out of the conversation makes the send fail, which shows the failed button.
        AVIMHub.setMember(conv, "1", false);
        type(chat, "在吗");
        send(chat);
        View failed = all(list(chat), ChatTextCell.class).get(0).findViewById(R.id.cell_chat_text_failed_btn);
        until(() -> failed.getVisibility() == View.VISIBLE);
        // A retry while offline sends nothing, and leaves the message to the next retry.
        AVIMHub.setClientStatus("1", AVIMClient.AVIMClientStatus.AVIMClientStatusPaused);
        idle();
        failed.performClick();
        AVIMHub.setClientStatus("1", AVIMClient.AVIMClientStatus.AVIMClientStatusOpened);
        idle();

        // With "1" a member again, the same failed button resends the message.
        AVIMHub.setMember(conv, "1", true);
        failed.performClick();
        until(() -> got.size() == 1);
        assertEquals("在吗", ((AVIMTextMessage) got.get(0)).getText());
        // The cell is looked up again, since the list may have rebound its rows after the resend.
        assertEquals(View.GONE, all(list(chat), ChatTextCell.class).get(0).findViewById(R.id.cell_chat_text_failed_btn).getVisibility());
    }

    @Test
    public void incomingMessagesShowAndPullingDownLoadsOlderHistory() throws Exception {
        for (int i = 1; i <= 25; i++) {
            AVIMHub.send("2", conv, text("旧消息" + i));
        }
        ChatActivity chat = chatWith(2);
        // The adapter count is two more than the messages shown, with the first message at index
        // 1. So 22 means 20 of the 25 messages, the newest ones from 旧消息6 to 旧消息25.
        until(() -> list(chat).getAdapter().getCount() == 22);
        AVIMHub.send("2", conv, text("新消息"));
        until(() -> list(chat).getAdapter().getCount() == 23);
        // The new message is appended at the end of the messages, at index 21.
        assertEquals("新消息", ((AVIMTextMessage) list(chat).getAdapter().getItem(21)).getText());

        // Calls the pull-down handler directly. The remaining 5 older messages load, giving 26
        // messages and a count of 28, with the oldest message at index 1.
        chat.onHeaderRefresh(null);
        until(() -> list(chat).getAdapter().getCount() == 28);
        assertEquals("旧消息1", ((AVIMTextMessage) list(chat).getAdapter().getItem(1)).getText());
    }

    @Test
    public void aReplyRowsPhoneMenuCallsTheNumber() throws Exception {
        MsgReply reply = new MsgReply();
        reply.setText("打我电话 13800000003");
        // The quoted message's content goes in the attrs under "content", next to the reply's own
        // text.
        reply.getAttrs().put("content", text("怎么联系").getContent());
        AVIMHub.send("2", conv, reply);
        ChatActivity chat = chatWith(2);
        until(() -> all(list(chat), ChatReplayCell.class).size() == 1);
        TextView content = (TextView) all(list(chat), ChatReplayCell.class).get(0).findViewById(R.id.cell_chat_reply_content);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        idle();
        pick("呼叫");
        Intent call = next();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13800000003", call.getDataString());
    }

    private static ListView chatList(MainActivity main) {
        idle();
        // The chat list is reached through its fragment tag, after idle() lets the tab's fragment
        // transaction run.
        return (ListView) main.getSupportFragmentManager().findFragmentByTag("ChatListFragment").getView()
                .findViewById(R.id.listview);
    }

    private static String shown(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void conversationListShowsEachRowPinnedFirstAndUpdatesWhenAMessageArrives() throws Exception {
        // A second conversation, with "3", so that there are two rows to order.
        String withThree = oneToOne("3", "1");
        AVIMHub.send("3", withThree, text("早"));
        AVIMHub.send("2", conv, text("[微笑]晚安"));
        // Waits until the message from "2" is stored before its conversation is muted.
        until(() -> MessageHelper.findLastMsg(conv) != null);
        // The conversation with "3" is pinned and the one with "2" is muted, before MainActivity
        // is built.
        ConversationHelper.stickyConversation(1, withThree);
        ConversationHelper.muteConversation(conv, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.activity_main_tab_chat).performClick();
        ListView list = chatList(main);
        until(() -> all(list, ConversationListCell.class).size() == 2);

        // The pinned row is first even though its message arrived earlier.
        assertEquals("早", shown(all(list, ConversationListCell.class).get(0), R.id.cell_conversation_list_content));
        ConversationListCell two = all(list, ConversationListCell.class).get(1);
        TextView content = (TextView) two.findViewById(R.id.cell_conversation_list_content);
        assertEquals(1, ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class).length);
        // One unread message is counted on the muted row, and the row shows its mute icon.
        assertEquals("1", shown(two, R.id.cell_conversation_list_msg_count));
        assertEquals(View.VISIBLE, two.findViewById(R.id.cell_conversation_list_mute_icon).getVisibility());
        // The name of "2" appears only once it has loaded from the server, so the test waits for
        // it.
        until(() -> "追风少年".equals(shown(all(list, ConversationListCell.class).get(1), R.id.cell_conversation_list_name)));

        AVIMHub.send("2", conv, text("还在吗"));
        // A new message raises the count to 2 and replaces the preview, while the row stays second
        // behind the pinned one.
        until(() -> "2".equals(shown(all(list, ConversationListCell.class).get(1), R.id.cell_conversation_list_msg_count)));
        assertEquals("还在吗", shown(all(list, ConversationListCell.class).get(1), R.id.cell_conversation_list_content));
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aMessageWhileTheChatIsClosedIsNotifiedAndCountedUntilTheChatIsOpened() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AVIMHub.send("2", conv, text("在忙吗"));
        // With MainActivity resumed and no chat open, the incoming message posts one notification.
        until(() -> notifications().size() == 1);
        // The chat tab's unread dot comes from TabBtn.
        View dot = ((TabBtn) main.get().findViewById(R.id.activity_main_tab_chat)).dot;
        assertEquals(View.VISIBLE, dot.getVisibility());
        main.get().findViewById(R.id.activity_main_tab_chat).performClick();
        ListView list = chatList(main.get());
        until(() -> all(list, ConversationListCell.class).size() == 1);
        assertEquals("1", shown(all(list, ConversationListCell.class).get(0), R.id.cell_conversation_list_msg_count));

        all(list, ConversationListCell.class).get(0).performClick();
        // MainActivity is paused before the chat opens, as Android does when another activity
        // comes to the front.
        main.pause();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, next()).setup();
        // Opening the conversation clears its notification at once.
        assertTrue(notifications().isEmpty());
        chat.get().finish();
        chat.pause().stop().destroy();
        // Once the chat is closed and MainActivity resumes, both the tab dot and the row's count
        // are hidden.
        main.resume();
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals(View.GONE, all(list, ConversationListCell.class).get(0).findViewById(R.id.cell_conversation_list_msg_count).getVisibility());
    }

    @Test
    public void withNotificationsOffAMessageIsOnlyCounted() throws Exception {
        UserManager.getInstance().setNotificationEnable(false);
        AVIMHub.send("2", conv, text("在忙吗"));
        // Even with notifications off, the unread count is still kept, and the test waits for it
        // before checking that no notification was posted.
        until(() -> MessageHelper.groupConvMsgCount(conv) == 1);
        assertTrue(notifications().isEmpty());
    }
}
