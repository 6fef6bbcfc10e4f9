/*
 * Robolectric tests of group 1's chat as user 1, with user 2 both sending into the conversation
 * through the IM hub and collecting what the app sends. Setup logs in, asks the API for group 1's
 * conversation id and starts user 2's listener, so a test can inject messages with conv and check
 * outgoing ones in got. Child screens are opened from the launched intent with open, and returnTo
 * hands their outcome back, innermost screen first. until and await block on conditions that
 * change after background work.
 */
package com.dalbevex.fanscircle.chats;

import static com.dalbevex.fanscircle.AppTestSupport.idle;
import static com.dalbevex.fanscircle.AppTestSupport.peer;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.all;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.api;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.await;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.chatWith;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.awaitNext;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.find;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.groupChat;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.listen;
import static com.dalbevex.fanscircle.AppTestSupport.next;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.open;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.pick;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.pickPicture;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.picture;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.returnTo;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.screen;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.start;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.text;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.type;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.avos.avoscloud.im.v2.AVIMHub;
import com.dalbevex.fanscircle.AppTestSupport;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.dalbevex.fanscircle.MainActivity;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.chats.activity.ChatActivity;
import com.dalbevex.fanscircle.chats.activity.GroupFuncActivity;
import com.dalbevex.fanscircle.chats.cell.ChatNotificationCell;
import com.dalbevex.fanscircle.chats.cell.ChatPostCell;
import com.dalbevex.fanscircle.chats.cell.ChatQuestionCell;
import com.dalbevex.fanscircle.chats.cell.ChatTextCell;
import com.dalbevex.fanscircle.chats.cell.ContactsCell;
import com.dalbevex.fanscircle.chats.cell.ConversationListCell;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.chats.im.MsgPost;
import com.dalbevex.fanscircle.chats.im.MsgQuestion;
import com.dalbevex.fanscircle.chats.im.MsgReply;
import com.dalbevex.fanscircle.chats.views.ChatSlideContent;
import com.dalbevex.fanscircle.chats.views.StickyAudioMessage;
import com.dalbevex.fanscircle.chats.views.StickyBaseMessage;
import com.dalbevex.fanscircle.chats.views.StickyTextMessage;
import com.dalbevex.fanscircle.stars.activity.GroupDetailActivity;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Group 1's chat, for its owner user 1 (the app), with user 2 driven through the IM hub. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatJobsTest {

    /**
     * Group 1's IM conversation id, read from the group detail API, used to send as user 2.
     */
    private String conv;
    /**
     * Messages user 2 receives; a test waits on its size to know the app's send went out.
     */
    private List<AVIMMessage> got;

    @Before
    public void loggedIn() throws Exception {
        start("13800000001", "123456");
        conv = await(api().getGroupDetail(1)).convId;
        // Listening starts before any test acts, so nothing the app sends is missed.
        got = listen("2");
    }

    @After
    public void closeWindows() {
        // Closes the windows the tests opened, so dialogs and popups do not carry into the next
        // test.
        AppTestSupport.closeWindows();
    }

    @Test
    public void openedFromTheGroupDetailOrTheConversationListTheChatKnowsItsGroup() throws Exception {
        // The detail screen takes group_id as a long, hence 1L.
        Activity detail = open(new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("group_id", 1L));
        // The title appears only after the detail loads, so the chat button is clicked after that.
        until(() -> find(screen(detail), "林夏全球后援会") != null);
        detail.findViewById(R.id.activity_group_detail_chat_btn).performClick();
        assertEquals(1, next().getLongExtra(ChatActivity.KEY_GROUP_ID, -1));

        // A message from user 2 gives the conversation list one row for group 1.
        AVIMHub.send("2", conv, text("大家好"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.activity_main_tab_chat).performClick();
        // Lets the tab switch finish before the conversation list is searched.
        idle();
        until(() -> all(screen(main), ConversationListCell.class).size() == 1);
        all(screen(main), ConversationListCell.class).get(0).performClick();
        // Opened from the list, which holds only a conversation, the chat still receives group id
        // 1.
        assertEquals(1, next().getLongExtra(ChatActivity.KEY_GROUP_ID, -1));
    }

    @Test
    public void theSideMenuShowsTheGroupsArticlesAndOpensItsFunctions() throws Exception {
        ChatActivity chat = groupChat(1);
        // The right title-bar image opens the side menu, a ChatSlideContent.
        chat.findViewById(R.id.view_title_bar_right_image).performClick();
        ChatSlideContent menu = all(screen(chat), ChatSlideContent.class).get(0);
        // 林夏新专辑 is one of group 1's articles, loaded after the menu opens.
        until(() -> find(menu, "林夏新专辑") != null);
        menu.findViewById(R.id.view_chat_slide_content_more_btn).performClick();
        Intent functions = next();
        assertEquals(GroupFuncActivity.class.getName(), functions.getComponent().getClassName());
        // The functions screen receives the group id under the plain key group_id.
        assertEquals(1, functions.getLongExtra("group_id", -1));
    }

    @Test
    public void askAQuestion() throws Exception {
        ChatActivity chat = groupChat(1);
        chat.findViewById(R.id.view_chat_bottom_bar_question).performClick();
        Intent ask = next();
        // The question composer is started from the intent the button launched.
        Activity question = open(ask);
        ((EditText) question.findViewById(R.id.activity_chat_question_edittext)).setText("几点集合？");
        question.findViewById(R.id.view_title_bar_right_btn).performClick();
        // The chat only sends once the composer's outcome is handed back to it.
        returnTo(chat, ask, question);
        until(() -> got.size() == 1);
        // User 2 receives a MsgQuestion, not plain text, carrying the typed question.
        assertEquals("几点集合？", ((MsgQuestion) got.get(0)).getText());
        assertNotNull(find(all(screen(chat), ChatQuestionCell.class).get(0), "几点集合？"));
    }

    @Test
    public void writeAPostPreviewItAndSendIt() throws Exception {
        ChatActivity chat = groupChat(1);
        chat.findViewById(R.id.view_chat_bottom_bar_post).performClick();
        Intent edit = next();
        Activity post = open(edit);
        ((EditText) post.findViewById(R.id.activity_edit_post_edittext)).setText("应援物料");
        post.findViewById(R.id.activity_edit_post_add).performClick();
        // Adding a picture makes the editor list a cell with a description field.
        pickPicture(post, picture("post.png"));
        // The description cell is a list cell, so it is found by id among all views instead of
        // with findViewById.
        all(screen(post), View.class).stream().filter(v -> v.getId() == R.id.cell_edit_post_desc).findFirst().get().performClick();
        Intent describe = next();
        Activity desc = open(describe);
        ((EditText) desc.findViewById(R.id.activity_post_desc_edittext)).setText("灯牌和手幅");
        desc.findViewById(R.id.view_title_bar_right_btn).performClick();
        returnTo(post, describe, desc);
        post.findViewById(R.id.view_title_bar_right_btn).performClick();
        // The preview is launched after some background step, so its intent is waited for rather
        // than read at once.
        Intent previewed = awaitNext();
        Activity shown = open(previewed);
        shown.findViewById(R.id.view_title_bar_right_btn).performClick();
        // The preview is confirmed first, then the editor returns to the chat; this inner-to-outer
        // order lets the chat send the post.
        returnTo(post, previewed, shown);
        returnTo(chat, edit, post);
        until(() -> got.size() == 1);
        // The post's title is the text typed into the editor.
        assertEquals("应援物料", ((MsgPost) got.get(0)).getPostBean().title);
        assertNotNull(find(all(screen(chat), ChatPostCell.class).get(0), "应援物料"));
    }

    /** Types "@" and picks the member from the members list that opens. */
    private static void mention(ChatActivity chat, String name) throws Exception {
        // Typing "@" alone launches the member picker.
        type(chat, "@");
        Intent pick = next();
        Activity members = open(pick);
        // Members load after the picker opens, so the click waits for the named cell.
        until(() -> all(screen(members), ContactsCell.class).stream().anyMatch(c -> find(c, name) != null));
        all(screen(members), ContactsCell.class).stream().filter(c -> find(c, name) != null).findFirst().get().performClick();
        returnTo(chat, pick, members);
    }

    @Test
    public void mentionAMemberPickedFromTheMembersList() throws Exception {
        ChatActivity chat = groupChat(1);
        mention(chat, "追风少年");
        // One delete after a mention takes all of it, and the member with it.
        EditText box = (EditText) chat.findViewById(R.id.view_chat_bottom_bar_edittext);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("", box.getText().toString());
        // The first mention was wiped by the delete, so it is inserted again before sending.
        mention(chat, "追风少年");
        type(chat, "晚上开会");
        chat.findViewById(R.id.view_chat_bottom_bar_send_btn).performClick();
        until(() -> got.size() == 1);
        // The sent text carries the mention followed by a space, then the typed words.
        assertEquals("@追风少年 晚上开会", ((AVIMTextMessage) got.get(0)).getText());
        // The picked member is stored by user id, so 追风少年 appears as [2] in the mentions
        // attribute.
        assertEquals("[2]", String.valueOf(MessageHelper.retriveAttrsFromMsg(got.get(0)).get("mentions")));
    }

    @Test
    public void aMemberJoiningShowsAsANoticeRow() throws Exception {
        ChatActivity chat = groupChat(1);
        // User 4 joins group 1 through the server; the chat should show it as a notice row naming
        // 夏天的风.
        peer("13800000004", "888888", "group/join", "groupId=1");
        until(() -> all(screen(chat), ChatNotificationCell.class).size() == 1);
        assertNotNull(find(all(screen(chat), ChatNotificationCell.class).get(0), "夏天的风 加入了群聊"));
    }

    @Test
    public void aOneToOneChatAsksForNoGroupDetail() throws Exception {
        // Clearing the log makes the search below see only requests from this chat.
        ShadowLog.clear();
        chatWith(2);
        // Waits for the first logged response, then runs the main looper one more second so late
        // requests are logged too.
        until(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("RESPONSE START")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No logged line names group/detail, so the one-to-one chat never asked for group details.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("group/detail")));
    }

    private static View stickyBar(Activity chat) {
        // The bar at the top of the chat holding the stuck message.
        return chat.findViewById(R.id.activity_chat_sticky_message);
    }

    @Test
    public void anAdminSticksAMessageThatTheStickyBarShowsAndOpensInTheViewer() throws Exception {
        // Sent before the chat opens, so the message arrives with the chat's history.
        AVIMHub.send("2", conv, text("周六集合"));
        ChatActivity chat = groupChat(1);
        until(() -> all(screen(chat), ChatTextCell.class).size() == 1);
        all(screen(chat), ChatTextCell.class).get(0).findViewById(R.id.cell_chat_text_content_container).performLongClick();
        // 置顶 is the stick option in the long-press menu.
        pick("置顶");
        until(() -> find(stickyBar(chat), "周六集合") != null);

        // A second chat screen must load the sticky message itself, proving it is kept beyond the
        // first screen.
        ChatActivity again = groupChat(1);
        until(() -> find(stickyBar(again), "周六集合") != null);
        all(stickyBar(again), StickyTextMessage.class).get(0).performClick();
        Activity viewer = open(next());
        assertNotNull(find(screen(viewer), "周六集合"));
    }

    /** Sticks the message as the group's admin, user 2, does. */
    private void stickAsAdmin(AVIMTypedMessage message) throws Exception {
        // The hub returns the message id, which the stick request names along with the URL-encoded
        // content.
        String id = AVIMHub.send("2", conv, message);
        peer("13800000002", "123456", "message/stick",
                "groupId=1&msgId=" + id + "&content=" + URLEncoder.encode(message.getContent(), "UTF-8"));
    }

    /** The viewer the sticky bar of a newly opened group chat opens. */
    private View stickyViewer() throws Exception {
        // Each call opens a new chat, so the bar shows whatever is stuck at that moment.
        ChatActivity chat = groupChat(1);
        until(() -> all(stickyBar(chat), StickyBaseMessage.class).size() == 1);
        all(stickyBar(chat), StickyBaseMessage.class).get(0).performClick();
        return screen(open(next()));
    }

    @Test
    public void theStickyViewerShowsQuestionAndReplyPins() throws Exception {
        MsgQuestion question = new MsgQuestion();
        question.setText("几点集合？");
        stickAsAdmin(question);
        assertNotNull(find(stickyViewer(), "几点集合？"));

        MsgReply reply = new MsgReply();
        reply.setText("八点");
        // The reply's content attribute carries the question, so the viewer shows the quoted
        // question beside the reply.
        reply.getAttrs().put("content", question.getContent());
        stickAsAdmin(reply);
        View shown = stickyViewer();
        assertNotNull(find(shown, "八点"));
        assertNotNull(find(shown, "几点集合？"));
    }

    @Test
    public void aStickyVoicePlaysAndItsAnimationStopsAtTheEnd() throws Exception {
        // The picture helper returns a test file, used here for an audio clip.
        File clip = picture("clip.mp3");
        stickAsAdmin(new AVIMAudioMessage(clip.getPath()));
        ChatActivity chat = groupChat(1);
        until(() -> all(stickyBar(chat), StickyAudioMessage.class).size() == 1);
        // Every player made after this reports a 2000 ms clip and prepares with no delay; it is
        // set before the click that creates the player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        StickyAudioMessage sticky = all(stickyBar(chat), StickyAudioMessage.class).get(0);
        sticky.performClick();
        ImageView icon = all(sticky, ImageView.class).get(0);
        // Clicking starts playback and the icon's frame animation.
        assertTrue(((AnimationDrawable) icon.getDrawable()).isRunning());
        // Three seconds outlasts the 2000 ms clip, so completion has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // At the end the icon's drawable is replaced, not merely stopped.
        assertFalse(icon.getDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void theProfilesMentionTileOpensTheMessagesThatMentionMe() throws Exception {
        AVIMTextMessage mention = text("@星光小鹿 看这里");
        mention.setAttrs(new HashMap<String, Object>());
        // The mentions attribute names user 1 by a long id, as the app stores them.
        mention.getAttrs().put("mentions", Arrays.asList(1L));
        AVIMHub.send("2", conv, mention);
        // A second message without a mention must not appear on the mentions screen.
        AVIMHub.send("2", conv, text("大家早"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.activity_main_tab_mine).performClick();
        idle();
        main.findViewById(R.id.fragment_profile_mention_me).performClick();
        Activity mentions = open(next());
        // The mentions screen loads its rows after opening, so it is waited on.
        until(() -> find(screen(mentions), "看这里") != null);
        assertNull(find(screen(mentions), "大家早"));
    }
}
