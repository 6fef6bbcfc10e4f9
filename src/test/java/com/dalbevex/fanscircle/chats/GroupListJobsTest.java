/*
 * Robolectric tests of the my-groups, group-invite and group-file screens. Each test restarts the
 * app and logs in as the user its case needs, then opens a screen, waits for its adapter to fill
 * and checks rows, stored invite counts, toasts and launched intents. Invites are made by other
 * users through peer, and DbHelper's count shows what the app keeps locally.
 */
package com.dalbevex.fanscircle.chats;

import static com.dalbevex.fanscircle.AppTestSupport.peer;
import static com.dalbevex.fanscircle.AppTestSupport.restart;
import static com.dalbevex.fanscircle.AppTestSupport.waitFor;
import static com.dalbevex.fanscircle.AppTestSupport.login;
import static com.dalbevex.fanscircle.AppTestSupport.next;
import static com.dalbevex.fanscircle.chats.ChatsJobsSupport.open;
import static com.dalbevex.fanscircle.chats.ChatsJobsSupport.row;
import static com.dalbevex.fanscircle.chats.ChatsJobsSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMHub;
import com.dalbevex.fanscircle.AppTestSupport;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.GroupBean;
import com.dalbevex.fanscircle.chats.activity.ChatActivity;
import com.dalbevex.fanscircle.chats.activity.GroupFileActivity;
import com.dalbevex.fanscircle.chats.activity.GroupFuncActivity;
import com.dalbevex.fanscircle.chats.activity.GroupInviteMsgActivity;
import com.dalbevex.fanscircle.chats.activity.MyGroupActivity;
import com.dalbevex.fanscircle.chats.im.DbHelper;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.views.SlideViewForListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My groups, group invites and group files, against the seed's groups. */
@RunWith(RobolectricTestRunner.class)
public class GroupListJobsTest {

    @Before
    public void start() throws Exception {
        // Login is left to each test, since they log in as different users.
        restart();
    }

    @After
    public void closeWindows() {
        // Closes windows the test opened, so toasts and dialogs do not leak into later tests.
        AppTestSupport.closeWindows();
    }

    private static ListView list(Activity screen) {
        // All these list screens use the same listview id.
        return (ListView) screen.findViewById(R.id.listview);
    }

    @Test
    public void myGroupsComeFromTheServerAndOneOpensItsChat() throws Exception {
        login("13800000001", "123456");
        ListView groups = list(open(MyGroupActivity.class));
        // User 1 belongs to three groups; they arrive after the screen opens.
        waitFor(() -> groups.getAdapter().getCount() == 3);
        assertTrue(shows(row(groups, 0), "林夏全球后援会"));

        row(groups, 0).performClick();
        Intent chat = next();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat gets the whole group bean plus a conversation id that must equal the bean's own
        // convId.
        GroupBean group = (GroupBean) chat.getSerializableExtra(ChatActivity.KEY_GROUP);
        assertEquals("林夏全球后援会", group.realmGet$title());
        assertEquals(group.realmGet$convId(), chat.getStringExtra(ChatActivity.KEY_CONVERSATION_ID));
    }

    @Test
    public void invitesAreListedDeletedAndAcceptedByJoining() throws Exception {
        login("13800000004", "888888");
        // Users 2 and 3 invite user 4 into groups 1 and 3.
        peer("13800000002", "123456", "group/invite", "groupId=1&uids=4");
        peer("13800000003", "654321", "group/invite", "groupId=3&uids=4");
        // The screen is opened only once both invites are stored locally.
        waitFor(() -> DbHelper.groupInviteCount() == 2);
        ListView invites = list(open(GroupInviteMsgActivity.class));
        waitFor(() -> invites.getAdapter().getCount() == 2);
        // Row order is not fixed, so join is the index of the group 1 invite.
        int join = shows(row(invites, 0), "林夏全球后援会") ? 0 : 1;

        // Ignoring the other invite removes it from the list and the store at once, without a
        // wait.
        row(invites, 1 - join).findViewById(R.id.cell_group_invite_msg_ignore).performClick();
        assertEquals(1, invites.getAdapter().getCount());
        assertEquals(1, DbHelper.groupInviteCount());

        // After the removal the group 1 invite is the only row, at index 0.
        row(invites, 0).findViewById(R.id.cell_group_invite_msg_join).performClick();
        waitFor(() -> invites.getAdapter().getCount() == 0);
        assertEquals(0, DbHelper.groupInviteCount());
        Intent chat = next();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Joining puts user 4 among the IM members of the conversation the chat opens.
        assertTrue(AVIMHub.getMembers(chat.getStringExtra(ChatActivity.KEY_CONVERSATION_ID)).contains("4"));

        // Reopened with the local store empty, the list comes from the server: the joined group is
        // not offered again (the ignored invitation may come back).
        ListView again = list(open(GroupInviteMsgActivity.class));
        // One row comes back, and it is not group 1's.
        waitFor(() -> again.getAdapter().getCount() == 1);
        assertFalse(shows(row(again, 0), "林夏全球后援会"));
    }

    @Test
    public void joiningAFullGroupShowsTheServersMessageAndKeepsTheInvite() throws Exception {
        login("13800000001", "123456");
        peer("13800000002", "123456", "group/invite", "groupId=2&uids=1");
        // User 3 joins group 2 after user 1 is invited, so the join below is expected to be
        // refused as full.
        peer("13800000003", "654321", "group/join", "groupId=2");
        waitFor(() -> DbHelper.groupInviteCount() == 1);
        ListView invites = list(open(GroupInviteMsgActivity.class));
        waitFor(() -> invites.getAdapter().getCount() == 1);

        row(invites, 0).findViewById(R.id.cell_group_invite_msg_join).performClick();
        // The toast text is the server's message, shown as it arrives.
        waitFor(() -> "群成员已满".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, DbHelper.groupInviteCount());
        // A failed join keeps the invite both in the store and on screen with its join button.
        assertTrue(shows(row(invites, 0), "加入"));
        // No chat is launched when the join fails.
        assertNull(next());
    }

    @Test
    public void groupFilesFromTheFunctionsScreenListAllAndMineAndOpenDownloaded() throws Exception {
        login("13800000001", "123456");
        Intent func = new Intent(RuntimeEnvironment.getApplication(), GroupFuncActivity.class);
        // The functions screen takes the group id as a long under the ActivityStackTrace key.
        func.putExtra(ActivityStackTrace.GROUP_ID, 1L);
        open(GroupFuncActivity.class, func).findViewById(R.id.activity_group_func_files).performClick();
        Intent files = next();
        GroupFileActivity screen = open(GroupFileActivity.class, files);
        // Fragment 0 lists all of the group's files and fragment 1 only the user's own: 2 and 1
        // files.
        Fragment all = screen.getSupportFragmentManager().getFragments().get(0);
        Fragment mine = screen.getSupportFragmentManager().getFragments().get(1);
        ListView allList = (ListView) all.getView().findViewById(R.id.listview);
        ListView mineList = (ListView) mine.getView().findViewById(R.id.listview);
        waitFor(() -> allList.getAdapter().getCount() == 2 && mineList.getAdapter().getCount() == 1);
        TextView loading = (TextView) all.getView().findViewById(R.id.empty_view_text);
        ((SlideViewForListView.OnFooterRefreshListener) all).onFooterRefresh(null);
        // The empty-view text turning to 是空的 marks the end of loading with no further page, so the
        // count stays 2.
        waitFor(() -> "是空的".contentEquals(loading.getText()));
        assertEquals(2, allList.getAdapter().getCount());
        assertTrue(shows(row(allList, 0), "演唱会集合须知.txt"));

        row(allList, 0).performClick();
        // A one-slot array lets the lambda below keep the intent it reads.
        Intent[] view = new Intent[1];
        // The view intent is launched only after the download, so next() is polled until it
        // returns one.
        waitFor(() -> (view[0] = next()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        // The intent points at the downloaded local file, whose UTF-8 text is the file's content.
        assertEquals("请于开场前一小时到场集合，统一领取灯牌。",
                new String(Files.readAllBytes(new File(view[0].getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }
}
