/*
 * Robolectric tests that drive the group detail, report, members and invite screens with real taps
 * against the local HTTP server and the IM hub. They check the views, toasts and started Intents.
 * Each test logs in and opens a screen with an Intent carrying a long "group_id". It then waits
 * with waitFor, because the views change only after the server's answer has been handled. Screens
 * that a screen starts are not launched; the tests read their Intents one by one with next(),
 * which gives null once none are left. restart() runs before each test and closeWindows after it,
 * and the invite field is the only state a test keeps between its steps.
 */
package com.dalbevex.fanscircle.stars;

import static com.dalbevex.fanscircle.AppTestSupport.idle;
import static com.dalbevex.fanscircle.AppTestSupport.restart;
import static com.dalbevex.fanscircle.AppTestSupport.server;
import static com.dalbevex.fanscircle.AppTestSupport.waitFor;
import static com.dalbevex.fanscircle.AppTestSupport.login;
import static com.dalbevex.fanscircle.AppTestSupport.next;
import static com.dalbevex.fanscircle.AppTestSupport.open;
import static com.dalbevex.fanscircle.AppTestSupport.user;
import static com.dalbevex.fanscircle.stars.StarsTesting.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMHub;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.dalbevex.fanscircle.AppTestSupport;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.chats.activity.ChatActivity;
import com.dalbevex.fanscircle.chats.activity.ChooseGroupMemberActivity;
import com.dalbevex.fanscircle.chats.activity.GroupMembersActivity;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.profile.activity.UserHomeActivity;
import com.dalbevex.fanscircle.stars.activity.GroupDetailActivity;
import com.dalbevex.fanscircle.stars.activity.ReportGroupActivity;
import com.dalbevex.fanscircle.views.IndexListView;
import com.dalbevex.fanscircle.views.TitleBar;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Arrays;

import backend.FansServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * A group's detail page, its report screen, the members list and inviting friends, against the
 * server stand-in and the IM hub. In the seed, group 1 (林夏全球后援会) has owner 1 (星光小鹿), admin 2
 * and member 3; group 3 has owner 3 and member 1; group 5 has owner 1, admin 3 and members 2 and 4.
 * User 1's friends are 2 and 3.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    /**
     * Set from the hub's peer listener when user 2 is sent a message, and polled until it is
     * non-null. JUnit makes a new instance for every test, so it always starts null.
     */
    private AVIMMessage invite;

    /**
     * The tests change memberships by joining, quitting and inviting, yet their expected counts,
     * such as 3/500 for group 1, are the seed's. So restart() comes before each test's login.
     */
    @Before
    public void start() throws Exception {
        restart();
    }

    /**
     * JUnit runs this after every test, including one that failed.
     */
    @After
    public void closeWindows() {
        AppTestSupport.closeWindows();
    }

    /**
     * The checks read this extra back with getLongExtra(..., -1), which gives -1 unless the extra
     * was put as a long. For example, groupDetail(1) passes 1L.
     */
    private static Intent intent(Class<?> screen, long groupId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("group_id", groupId);
    }

    /**
     * The page hides its loading tip once the group has loaded. After a failed load the tip stays
     * visible with a retry text, so this wait only ends for a group the server can answer.
     */
    private static GroupDetailActivity groupDetail(long groupId) throws Exception {
        GroupDetailActivity detail = open(intent(GroupDetailActivity.class, groupId));
        waitFor(() -> detail.findViewById(R.id.activity_group_loading_tip).getVisibility() == View.GONE);
        return detail;
    }

    /** A tap, then the main looper, where ButterKnife's click listeners are enabled again. */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /**
     * Searches from the decor view, so ids inside the title bar or anywhere else in the window are
     * found, not only those in the content view.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if no view has it. A Button or EditText passes, being subclasses.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Only the latest toast counts. So waiting for the quit toast after the join toast waits for
     * the new toast, rather than passing on the old one still shown.
     */
    private static void awaitToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * User 4 is not in group 1. The count reads 3 of 500 from the seed's owner, admin and member,
     * the button offers to join, and the chat button stays hidden. Grid position 2 is the plain
     * member, after the owner and the admin.
     */
    @Test
    public void groupDetailShowsTitleDescriptionOwnerAndMembers() throws Exception {
        login("13800000004", "888888");
        GroupDetailActivity detail = groupDetail(1);
        assertEquals("林夏全球后援会", text(detail, R.id.activity_group_detail_title));
        assertEquals("林夏官方认证后援会，应援活动与行程同步。", text(detail, R.id.activity_group_detail_desc));
        assertEquals("星光小鹿", text(detail, R.id.activity_group_detail_owner_name));
        assertEquals("3/500", text(detail, R.id.activity_group_detail_member_count));
        GridView grid = (GridView) detail.findViewById(R.id.activity_group_detail_members);
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(shows(grid.getAdapter().getView(2, null, grid), "柠檬汽水"));
        assertEquals("加入", text(detail, R.id.activity_group_detail_join_btn));
        assertEquals(View.GONE, detail.findViewById(R.id.activity_group_detail_chat_btn).getVisibility());
    }

    /**
     * One button both joins and quits. After the join toast the page starts the chat for the
     * group's conversation, in which the hub now lists "4", and the count goes from 3/500 to
     * 4/500. The second tap quits, takes "4" out of the same conversation and starts nothing;
     * assertNull(next()) checks this after the chat Intent has already been taken.
     */
    @Test
    public void joiningOpensTheGroupChatAndQuittingLeavesIt() throws Exception {
        login("13800000004", "888888");
        GroupDetailActivity detail = groupDetail(1);
        click(detail, R.id.activity_group_detail_join_btn);
        awaitToast("加入成功");
        Intent chat = next();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        String convId = chat.getStringExtra("conv_id");
        assertTrue(AVIMHub.getMembers(convId).contains("4"));
        ChatActivity chatScreen = open(chat);
        assertEquals("林夏全球后援会", ((TitleBar) chatScreen.findViewById(R.id.titlebar)).title.getText().toString());
        assertEquals("退群", text(detail, R.id.activity_group_detail_join_btn));
        assertEquals("4/500", text(detail, R.id.activity_group_detail_member_count));

        click(detail, R.id.activity_group_detail_join_btn);
        awaitToast("退群成功");
        assertEquals("加入", text(detail, R.id.activity_group_detail_join_btn));
        assertFalse(AVIMHub.getMembers(convId).contains("4"));
        assertNull(next());
    }

    @Test
    public void leavingThePageBeforeTheJoinIsAnsweredCancelsTheJoin() throws Exception {
        login("13800000004", "888888");
        // Built with a controller rather than open(), so the test can walk the page through pause,
        // stop and destroy itself.
        ActivityController<GroupDetailActivity> controller =
                Robolectric.buildActivity(GroupDetailActivity.class, intent(GroupDetailActivity.class, 1)).setup();
        GroupDetailActivity detail = controller.get();
        waitFor(() -> detail.findViewById(R.id.activity_group_loading_tip).getVisibility() == View.GONE);
        // The server's store is held so that the join is still on its way when the user leaves.
        Field store = FansServer.class.getDeclaredField("store");
        // The field is private, so reflection with setAccessible is needed to reach the object to
        // lock on.
        store.setAccessible(true);
        // The tap, the back press and the whole teardown happen inside the block. The lock is
        // released only after idle(), so the join's answer, if one is sent, comes after destroy.
        synchronized (store.get(server())) {
            click(detail, R.id.activity_group_detail_join_btn);
            detail.onBackPressed();
            // Under Robolectric, onBackPressed only finishes the activity. The controller then
            // drives pause, stop and destroy in the order Android uses.
            controller.pause().stop().destroy();
            idle();
        }
        // Long enough for a join that went on to come back.
        for (int i = 0; i < 50; i++) {
            // 50 rounds of a 20 ms sleep give about one second of real time. Each round is
            // followed by idle(), so a callback posted by the answer would run on the main looper.
            Thread.sleep(20);
            idle();
        }
        // Null means no toast at all was shown in this test, neither the join toast nor a failure
        // toast. A null next() means the chat was not started either.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void aRefusedQuitShowsTheServersMessageAndKeepsTheMembership() throws Exception {
        // User 1 owns group 1, so the page shows the quit label. The server refuses an owner's
        // quit, the page toasts the server's own message, and the label stays on quit.
        login("13800000001", "123456");
        GroupDetailActivity detail = groupDetail(1);
        click(detail, R.id.activity_group_detail_join_btn);
        awaitToast("群主不能退出群组");
        assertEquals("退群", text(detail, R.id.activity_group_detail_join_btn));
    }

    @Test
    public void aGroupThatFailedToLoadLoadsOnATapOfTheTip() throws Exception {
        login("13800000004", "888888");
        // Stopping the server before the page opens makes the load fail, and the tip turns into a
        // tappable retry text.
        server().stop();
        GroupDetailActivity detail = open(intent(GroupDetailActivity.class, 1));
        waitFor(() -> "加载失败，点击重试".equals(text(detail, R.id.activity_group_loading_tip)));

        // The app sends its requests to NetWorkService.BASE_URL, so the server must come back on
        // that URL's port. start would throw if stop had not cleared the running server.
        server().start(URI.create(NetWorkService.BASE_URL).getPort());
        // The tap on the tip asks for the group again, and the tip going away shows that the retry
        // loaded it.
        click(detail, R.id.activity_group_loading_tip);
        waitFor(() -> detail.findViewById(R.id.activity_group_loading_tip).getVisibility() == View.GONE);
        assertEquals("林夏全球后援会", text(detail, R.id.activity_group_detail_title));
    }

    @Test
    public void reportNeedsAReasonThenIsSent() throws Exception {
        login("13800000004", "888888");
        GroupDetailActivity detail = groupDetail(1);
        click(detail, R.id.activity_group_detail_report);
        // The report icon starts the report screen with group_id 1L. The default of -1 makes a
        // missing or non-long extra fail the check.
        Intent intent = next();
        assertEquals(1L, intent.getLongExtra("group_id", -1));
        ReportGroupActivity report = open(intent);
        TitleBar bar = (TitleBar) report.findViewById(R.id.titlebar);

        bar.rightBtn.performClick();
        // Asserted straight after the tap, without waiting: the empty reason is refused on the tap
        // itself, and the screen stays open.
        assertEquals("请输入举报原因", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());

        ((EditText) report.findViewById(R.id.activity_report_group_edittext)).setText("广告刷屏");
        // Lets anything the text change posted run before the send tap.
        idle();
        bar.rightBtn.performClick();
        // The success toast is awaited before checking that the screen finishes.
        awaitToast("举报成功");
        assertTrue(report.isFinishing());
    }

    /**
     * Three taps give three Intents in order. The owner's avatar opens user 1's home, grid
     * position 1 opens user 2 (the admin), and the member count opens group 1's members list.
     */
    @Test
    public void ownerMembersAndMemberCountOpenTheirScreens() throws Exception {
        login("13800000004", "888888");
        GroupDetailActivity detail = groupDetail(1);
        click(detail, R.id.activity_group_detail_owner_icon);
        Intent owner = next();
        assertEquals(UserHomeActivity.class.getName(), owner.getComponent().getClassName());
        assertEquals(1L, owner.getLongExtra("user_id", -1));

        GridView grid = (GridView) detail.findViewById(R.id.activity_group_detail_members);
        // The row comes fresh from the adapter and is not attached to the grid. So performClick
        // reaches only a listener set on the row itself, not the grid's item-click listener.
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals(2L, next().getLongExtra("user_id", -1));

        click(detail, R.id.activity_group_detail_member_count);
        Intent members = next();
        assertEquals(GroupMembersActivity.class.getName(), members.getComponent().getClassName());
        assertEquals(1L, members.getLongExtra("group_id", -1));
        // Defaulting to true makes a missing "key_mention_user" extra fail this check, so the
        // detail page has to pass false.
        assertFalse(members.getBooleanExtra("key_mention_user", true));
    }

    /**
     * In group 5, user 1 owns and user 3 administers, so those two come first under one header
     * counting 2. Members 4 and 2 follow in the pinyin sections X and Z. A row shows a header only
     * where its section differs from the row above, hence null for row 1.
     */
    @Test
    public void membersListOwnersAndAdminsFirstThenMembersByPinyin() throws Exception {
        login("13800000001", "123456");
        GroupMembersActivity screen = open(intent(GroupMembersActivity.class, 5));
        TitleBar bar = (TitleBar) screen.findViewById(R.id.titlebar);
        // The title shows the member count, 4 here, once the list has loaded, so waiting for it is
        // the sign that the list has arrived.
        waitFor(() -> "群成员(4)".equals(bar.title.getText().toString()));
        ListView list = ((IndexListView) screen.findViewById(R.id.activity_group_members_listview)).getListView();
        String[] names = {"星光小鹿", "柠檬汽水", "夏天的风", "追风少年"};
        String[] sections = {"群主、管理员（2人）", null, "X", "Z"};
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertTrue(names[i], shows(row, names[i]));
            // The header text is read only when its container is visible, so an untitled row gives
            // null to match the array.
            boolean titled = row.findViewById(R.id.cell_contacts_title_container).getVisibility() == View.VISIBLE;
            assertEquals(sections[i], titled ? text(row, R.id.cell_contacts_title) : null);
        }

        // Row 2 is the first plain member, user 4.
        list.getAdapter().getView(2, null, list).performClick();
        Intent home = next();
        assertEquals(UserHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(4L, home.getLongExtra("user_id", -1));

        // A group the server does not know: the tip offers a retry.
        TextView tip = (TextView) open(intent(GroupMembersActivity.class, 99)).findViewById(R.id.activity_group_members_failure_tip);
        waitFor(tip::isClickable);
        assertEquals("加载失败，点我重试", tip.getText().toString());
    }

    @Test
    public void membersOfOneRankCompareAlikeWhicheverWayRound() {
        // Two users made by user(), whose names start with digits, must compare 0 in both orders.
        // The same holds after both get type 2 and the owners-and-admins header as their pinyin
        // name. Checking both orders catches a comparator that is not antisymmetric, which can
        // make Java's list sort throw "Comparison method violates its general contract".
        User first = user(2, "1号");
        User second = user(4, "2号");
        IndexListView.convertPinyinName(Arrays.asList(first, second));
        assertEquals(0, IndexListView.pinyinComparator.compare(first, second));
        assertEquals(0, IndexListView.pinyinComparator.compare(second, first));
        first.type = 2;
        second.type = 2;
        first.setPinyinName("群主、管理员（2人）");
        second.setPinyinName("群主、管理员（2人）");
        assertEquals(0, IndexListView.pinyinComparator.compare(first, second));
        assertEquals(0, IndexListView.pinyinComparator.compare(second, first));
    }

    @Test
    public void addInvitesTheChosenFriendWhoGetsTheInviteThroughTheHub() throws Exception {
        login("13800000001", "123456");
        // User 2 is user 1's friend but not in group 3. The listener records whatever user 2's
        // peer receives through the hub.
        AVIMHub.setPeerListener("2", (message, conversationId) -> invite = message);
        GroupMembersActivity members = open(intent(GroupMembersActivity.class, 3));
        TitleBar membersBar = (TitleBar) members.findViewById(R.id.titlebar);
        // Group 3's members screen offers the add button to user 1, a plain member of that group.
        assertEquals("添加", membersBar.rightBtn.getText().toString());
        membersBar.rightBtn.performClick();
        Intent choose = next();
        assertEquals(ChooseGroupMemberActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals(3L, choose.getLongExtra("group_id", -1));

        ChooseGroupMemberActivity screen = open(choose);
        TitleBar bar = (TitleBar) screen.findViewById(R.id.titlebar);
        ListView list = ((IndexListView) screen.findViewById(R.id.activity_contacts_listview)).getListView();
        // Both rows are waited for before any tap, because the list fills only after loading.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Tapping confirm with nobody chosen must leave the screen open.
        bar.rightBtn.performClick();
        assertFalse(screen.isFinishing());

        // Rows are searched by name rather than taken at a fixed position, so the check does not
        // depend on the sort order.
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shows(row, "追风少年")) {
                row.performClick();
            }
        }
        // The confirm label counts the chosen friends, one here.
        assertEquals("确定(1)", bar.rightBtn.getText().toString());
        bar.rightBtn.performClick();
        awaitToast("邀请已经发出");
        assertTrue(screen.isFinishing());
        waitFor(() -> invite != null);
        // The message must be an AVIMTextMessage for the cast. Its attrs hold "type" 3 and a
        // "request" that is itself a JSON string, so it is parsed a second time to read "groupId"
        // 3.
        JSONObject attrs = new JSONObject(((AVIMTextMessage) invite).getAttrs());
        assertEquals(3, attrs.getIntValue("type"));
        assertEquals(3L, JSON.parseObject(attrs.getString("request")).getLongValue("groupId"));
    }
}
