/*
 * Tests user 1's collected messages end to end. Each test logs in fresh, seeds the collection by
 * having user 2 send into group 1's conversation and then collecting through the API, opens
 * CollectedMsgActivity, and checks what it lists. The message kinds covered are text, image,
 * audio, question, reply and post, and each has its own CollectMsgCell subclass. The tests cover
 * collecting from the chat's long-press menu, opening images and posts, removing with a long
 * press, searching with paged results, and playing a voice message.
 */
package com.dalbevex.fanscircle.chats;

import static com.dalbevex.fanscircle.AppTestSupport.idle;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.all;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.api;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.await;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.find;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.groupChat;
import static com.dalbevex.fanscircle.AppTestSupport.next;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.open;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.pick;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.picture;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.screen;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.start;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.text;
import static com.dalbevex.fanscircle.chats.ChatTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.avos.avoscloud.im.v2.AVIMHub;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.dalbevex.fanscircle.AppTestSupport;
import com.dalbevex.fanscircle.MainActivity;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.UserWeiBoBean;
import com.dalbevex.fanscircle.chats.activity.ChatActivity;
import com.dalbevex.fanscircle.chats.activity.ChatImageViewerActivity;
import com.dalbevex.fanscircle.chats.activity.CollectedMsgActivity;
import com.dalbevex.fanscircle.chats.activity.PostPreviewActivity;
import com.dalbevex.fanscircle.chats.cell.ChatTextCell;
import com.dalbevex.fanscircle.chats.cell.CollectAudioMsg;
import com.dalbevex.fanscircle.chats.cell.CollectImageMsg;
import com.dalbevex.fanscircle.chats.cell.CollectMsgCell;
import com.dalbevex.fanscircle.chats.cell.CollectPostMsg;
import com.dalbevex.fanscircle.chats.cell.CollectTextMsg;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.chats.im.MsgPost;
import com.dalbevex.fanscircle.chats.im.MsgQuestion;
import com.dalbevex.fanscircle.chats.im.MsgReply;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** User 1's collected messages, collected from group 1's chat where user 2 writes. */
@RunWith(RobolectricTestRunner.class)
public class CollectedJobsTest {

    /**
     * Group 1's conversation id, read in loggedIn. collect sends into it, so it is set before any
     * test body runs.
     */
    private String conv;

    @Before
    public void loggedIn() throws Exception {
        start("13800000001", "123456");
        // The group detail is fetched after start, because start restarts the app and logs in.
        conv = await(api().getGroupDetail(1)).convId;
    }

    @After
    public void closeWindows() {
        AppTestSupport.closeWindows();
    }

    /** Another member's message in the group, collected by the app's user. */
    private void collect(AVIMTypedMessage message) throws Exception {
        // The message is sent as user 2. The id the hub returns goes to collectMessage together
        // with the message content and the first argument 1.
        String id = AVIMHub.send("2", conv, message);
        await(api().collectMessage(1, message.getContent(), id));
    }

    private static Activity collected() throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), CollectedMsgActivity.class));
    }

    private static MsgPost post() {
        UserWeiBoBean bean = new UserWeiBoBean();
        // The title also becomes the message's text, and the whole bean is attached under the
        // attribute key "post". Its url is what the preview test later expects to find as an
        // extra.
        bean.title = "应援物料";
        bean.url = "http://127.0.0.1/posts/1";
        MsgPost post = new MsgPost();
        post.setText(bean.title);
        MessageHelper.addAttrToMsg(post, "post", bean);
        return post;
    }

    @Test
    public void collectFromTheMenuThenTheListShowsEachKind() throws Exception {
        // The message is sent before the chat opens, so it must show up in the chat; until then
        // waits for exactly one text cell.
        AVIMHub.send("2", conv, text("应援口号"));
        ChatActivity chat = groupChat(1);
        until(() -> all(screen(chat), ChatTextCell.class).size() == 1);
        // The long press targets the content container inside the cell. Picking 收藏 from the list
        // dialog is then confirmed by the 收藏成功 toast.
        all(screen(chat), ChatTextCell.class).get(0).findViewById(R.id.cell_chat_text_content_container).performLongClick();
        pick("收藏");
        until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        MsgQuestion question = new MsgQuestion();
        question.setText("几点集合？");
        MsgReply reply = new MsgReply();
        reply.setText("八点");
        // The reply carries the question's content in its content attribute, so the reply has a
        // question to refer to.
        reply.getAttrs().put("content", question.getContent());
        collect(new AVIMImageMessage(picture("a.png")));
        // picture() writes a small PNG named a.mp3, and its path becomes the audio message's
        // source.
        collect(new AVIMAudioMessage(picture("a.mp3").getPath()));
        collect(question);
        collect(reply);
        collect(post());

        // The list is reached the way a user would reach it: the mine tab, then the collect entry.
        // The intent that entry started is taken from next() and opened.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.activity_main_tab_mine).performClick();
        idle();
        main.findViewById(R.id.fragment_profile_collect).performClick();
        Activity list = open(next());
        // Six rows come from the menu-collected text plus the image, audio, question, reply and
        // post. Six distinct cell classes shows that each kind gets its own cell.
        until(() -> all(screen(list), CollectMsgCell.class).size() == 6);
        Set<Class<?>> kinds = new HashSet<>();
        for (CollectMsgCell cell : all(screen(list), CollectMsgCell.class)) {
            kinds.add(cell.getClass());
        }
        assertEquals(6, kinds.size());
        assertNotNull(find(all(screen(list), CollectTextMsg.class).get(0), "应援口号"));
    }

    @Test
    public void aCollectedImageOpensInTheViewerAndAPostInItsPreview() throws Exception {
        collect(new AVIMImageMessage(picture("a.png")));
        collect(post());
        Activity list = collected();
        until(() -> all(screen(list), CollectMsgCell.class).size() == 2);
        // The clicks start activities without running them; next() returns the intent each click
        // started, and the post's intent is checked for the url from post().
        all(screen(list), CollectImageMsg.class).get(0).performClick();
        assertEquals(ChatImageViewerActivity.class.getName(), next().getComponent().getClassName());
        all(screen(list), CollectPostMsg.class).get(0).performClick();
        Intent preview = next();
        assertEquals(PostPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("http://127.0.0.1/posts/1", preview.getStringExtra("url"));
    }

    /** Long presses the row and picks 取消收藏 from its menu. */
    private static void uncollect(View row) {
        // The menu is a material dialog. The text view found is walked up to the recycler's direct
        // child, which is the row that takes the click.
        row.performLongClick();
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        View item = find(all(menu.getWindow().getDecorView(), RecyclerView.class).get(0), "取消收藏");
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
    }

    @Test
    public void removeOneWithALongPress() throws Exception {
        collect(text("第一条"));
        collect(text("第二条"));
        collect(text("第三条"));
        CollectedMsgActivity list = (CollectedMsgActivity) collected();
        until(() -> all(screen(list), CollectTextMsg.class).size() == 3);
        // The row at index 0 is removed. Because 第一条 is the one left at the end, that
        // first-removed row was 第三条, so the list shows the newest first.
        uncollect(all(screen(list), CollectTextMsg.class).get(0));
        until(() -> all(screen(list), CollectTextMsg.class).size() == 2);

        // Removed from a search's answer, the message leaves the whole list too.
        EditText box = (EditText) list.findViewById(R.id.activity_collected_msg_edittext);
        // The search is submitted through the editor action, as the keyboard's search key would
        // submit it, and only 第二条 matches.
        box.setText("第二");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> all(screen(list), CollectTextMsg.class).size() == 1);
        uncollect(all(screen(list), CollectTextMsg.class).get(0));
        // Clearing the text alone, with no new search action, brings back the unfiltered list,
        // which now holds one of the three.
        box.setText("");
        until(() -> all(screen(list), CollectTextMsg.class).size() == 1);
        assertNotNull(find(all(screen(list), CollectTextMsg.class).get(0), "第一条"));
    }

    @Test
    public void searchByTextPagesThroughTheMatches() throws Exception {
        // 21 matching texts plus one image make 22 collected messages. A page holds 20 rows, so
        // both the unfiltered list and the search need a second page.
        for (int i = 1; i <= 21; i++) {
            collect(text("集合 " + i));
        }
        collect(new AVIMImageMessage(picture("a.png")));
        CollectedMsgActivity list = (CollectedMsgActivity) collected();
        ListView rows = (ListView) list.findViewById(R.id.listview);
        EditText box = (EditText) list.findViewById(R.id.activity_collected_msg_edittext);
        until(() -> rows.getAdapter().getCount() == 20);

        box.setText("集合");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search's first page shows 20 of the 21 matches, and onFooterRefresh loads the one
        // that is left.
        until(() -> rows.getAdapter().getCount() == 20);
        list.onFooterRefresh(null);
        until(() -> rows.getAdapter().getCount() == 21);
        // Selecting position 20 brings the last row into the laid-out window. Its cell shows 集合 1,
        // the first message sent, which again puts matches newest first.
        rows.setSelection(20);
        assertNotNull(find(all(rows, CollectTextMsg.class).get(all(rows, CollectTextMsg.class).size() - 1), "集合 1"));

        // After the box is cleared, paging the unfiltered list reaches all 22 messages. A fresh
        // search then has to start again at 20 and page to 21, rather than carrying over the full
        // list's page count.
        box.setText("");
        list.onFooterRefresh(null);
        until(() -> rows.getAdapter().getCount() == 22);
        box.setText("集合");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> rows.getAdapter().getCount() == 20);
        list.onFooterRefresh(null);
        until(() -> rows.getAdapter().getCount() == 21);
    }

    @Test
    public void aCollectedVoicePlaysAndItsAnimationStopsAtTheEnd() throws Exception {
        collect(new AVIMAudioMessage(picture("a.mp3").getPath()));
        Activity list = collected();
        until(() -> all(screen(list), CollectAudioMsg.class).size() == 1);
        // Every media source reports a 2000 ms duration, so playback finishes within the 3 seconds
        // the looper is advanced below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        CollectAudioMsg voice = all(screen(list), CollectAudioMsg.class).get(0);
        voice.findViewById(R.id.cell_collect_audio_msg_content_container).performClick();
        ImageView icon = (ImageView) voice.findViewById(R.id.cell_collect_audio_msg_image);
        // While the voice plays, the icon holds a running AnimationDrawable. Once playback
        // completes, the icon no longer holds an animation.
        assertTrue(((AnimationDrawable) icon.getDrawable()).isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(icon.getDrawable() instanceof AnimationDrawable);
    }
}
