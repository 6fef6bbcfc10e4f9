/*
 * Robolectric tests that restart the app, log in as user 1 and drive the contacts, new-friends and
 * user-search screens, asserting on list rows, badge views and launched intents. Contacts tests
 * first call openContacts, which fills the shared controller and list fields. Other users act
 * through peer and IM hub sends, outside the app. next() reads the intent a click launched. Rows
 * are read with row and matched by visible text with shows, so every index below counts the header
 * rows too.
 */
package com.dalbevex.fanscircle.chats;

import static com.dalbevex.fanscircle.AppTestSupport.idle;
import static com.dalbevex.fanscircle.AppTestSupport.peer;
import static com.dalbevex.fanscircle.AppTestSupport.restart;
import static com.dalbevex.fanscircle.AppTestSupport.server;
import static com.dalbevex.fanscircle.AppTestSupport.user;
import static com.dalbevex.fanscircle.AppTestSupport.waitFor;
import static com.dalbevex.fanscircle.chats.ChatsJobsSupport.await;
import static com.dalbevex.fanscircle.AppTestSupport.login;
import static com.dalbevex.fanscircle.AppTestSupport.next;
import static com.dalbevex.fanscircle.chats.ChatsJobsSupport.open;
import static com.dalbevex.fanscircle.chats.ChatsJobsSupport.row;
import static com.dalbevex.fanscircle.chats.ChatsJobsSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.im.v2.AVIMHub;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.im.NewFriendBean;
import com.dalbevex.fanscircle.chats.activity.ContactsActivity;
import com.dalbevex.fanscircle.profile.activity.UserHomeActivity;
import com.dalbevex.fanscircle.chats.activity.GroupInviteMsgActivity;
import com.dalbevex.fanscircle.chats.activity.MyGroupActivity;
import com.dalbevex.fanscircle.chats.activity.NewFriendsActivity;
import com.dalbevex.fanscircle.chats.activity.SearchUserForAddFriendActivity;
import com.dalbevex.fanscircle.chats.im.DbHelper;
import com.dalbevex.fanscircle.chats.im.FriendsHelper;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.views.SlideViewForListView;
import com.dalbevex.fanscircle.views.IndexListView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Contacts, new friends and the user search, as user 1 (friends 柠檬汽水 and 追风少年) meets them.
 * The contacts screen shows three header rows above the friends, who are sorted and titled by
 * pinyin.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

    /**
     * Kept so a test can pause and resume the same contacts activity to make it reload; only
     * openContacts sets it.
     */
    private ActivityController<ContactsActivity> controller;
    /**
     * The plain ListView inside the IndexListView, so adapter indexes include the three header
     * rows and the first friend sits at index 3.
     */
    private ListView list;

    @Before
    public void loggedIn() throws Exception {
        // Restarting before login gives every test the same starting data, so counts such as 5
        // rows and badge text "1" hold.
        restart();
        login("13800000001", "123456");
    }

    private void openContacts() throws Exception {
        // setup() takes the activity through create, start and resume, so the list exists before
        // it is looked up.
        controller = Robolectric.buildActivity(ContactsActivity.class).setup();
        list = ((IndexListView) controller.get().findViewById(R.id.activity_contacts_listview)).getListView();
        // 5 rows is 3 headers plus the 2 friends; the friends arrive later than setup, so the test
        // waits for them.
        waitFor(() -> list.getAdapter().getCount() == 5);
    }

    @Test
    public void friendsAreIndexedByPinyinFilteredAndSyncedByVersion() throws Exception {
        openContacts();
        // The section letters N and Z follow the pinyin of each name (ning, zhui), so 柠檬汽水 sorts
        // before 追风少年.
        assertTrue(shows(row(list, 3), "柠檬汽水") && shows(row(list, 3), "N"));
        assertTrue(shows(row(list, 4), "追风少年") && shows(row(list, 4), "Z"));

        EditText search = (EditText) controller.get().findViewById(R.id.activity_contacts_edittext);
        // "zhui" matches 追风少年 by pinyin; a count of 1 shows the filter also drops the three header
        // rows.
        search.setText("zhui");
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(shows(row(list, 0), "追风少年"));
        // Clearing the box brings back the full 5 rows, headers included.
        search.setText("");
        assertEquals(5, list.getAdapter().getCount());

        // Acting as user 1 through peer removes friend 3 on the server only, leaving the app to
        // learn of it by syncing.
        peer("13800000001", "123456", "friend/delete", "uid=3");
        // After one pause and resume the local store is awaited until it holds a single friend;
        // only then does a second cycle bring the list to 4 rows.
        controller.pause().resume();
        waitFor(() -> DbHelper.getInstance().groupLocalUsers().size() == 1);
        controller.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 4);
    }

    @Test
    public void longPressDeletesTheFriend() throws Exception {
        openContacts();
        // Row 4 is 追风少年, the friend to be deleted; the same view object is reused below as a
        // recycled cell.
        View chosen = row(list, 4);
        chosen.performLongClick();
        // Lets queued main-looper work run so the long-press dialog exists before its first item
        // is clicked.
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView().getChildAt(0).performClick();
        // The list gives the cell the other friend before the conversation for the delete is made.
        list.getAdapter().getView(3, chosen, list);
        // 4 rows is 3 headers plus one friend; row 3 still showing 柠檬汽水 proves the friend
        // long-pressed was removed, not the one the recycled cell later showed.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertTrue(shows(row(list, 3), "柠檬汽水"));
    }

    @Test
    public void headerBadgesCountPendingRequestsAndInvitesAndTheHeadersOpenTheirScreens() throws Exception {
        openContacts();
        // Row 0 is the new-friend header and row 1 the group-invite header; each holds its own
        // count bubble.
        TextView requests = (TextView) row(list, 0).findViewById(R.id.cell_contacts_bubble);
        TextView invites = (TextView) row(list, 1).findViewById(R.id.cell_contacts_bubble);
        // With no pending request the bubble is hidden rather than showing 0.
        assertEquals(View.GONE, requests.getVisibility());
        // User 4 asks to befriend user 1 and user 2 invites user 1 into group 2, so each badge
        // should reach 1.
        peer("13800000004", "888888", "friend/request", "uid=1");
        peer("13800000002", "123456", "group/invite", "groupId=2&uids=1");
        waitFor(() -> requests.getVisibility() == View.VISIBLE && invites.getVisibility() == View.VISIBLE);
        assertEquals("1", requests.getText().toString());
        assertEquals("1", invites.getText().toString());

        // Header order on screen: row 0 new friends, row 1 group invites, row 2 my groups.
        Class<?>[] screens = {NewFriendsActivity.class, GroupInviteMsgActivity.class, MyGroupActivity.class};
        for (int i = 0; i < 3; i++) {
            row(list, i).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }

    /** User 4's request as a backend with request ids of its own would send it. */
    private static void requestWithItsOwnId() {
        // Builds a request whose own id 90 differs from the requester id 4 and sends it as a type
        // 1 system message carrying the bean as JSON, from user 4 into a new conversation of users
        // 1 and 4.
        NewFriendBean request = new NewFriendBean();
        request.setId(90);
        request.setFriendId(4);
        request.setNickName("夏天的风");
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("type", 1);
        attrs.put("request", JSON.toJSONString(request));
        AVIMTextMessage sys = new AVIMTextMessage();
        sys.setAttrs(attrs);
        AVIMHub.send("4", AVIMHub.createGroupConversation(Arrays.asList("1", "4"), "", null), sys);
    }

    @Test
    public void acceptingStoresTheRequesterAsAFriend() throws Exception {
        peer("13800000004", "888888", "friend/request", "uid=1");
        // Waiting here keeps the server request ahead of the IM one, so the screen later holds
        // exactly two.
        await(() -> FriendsHelper.getInstance().groupNewFriendCount() == 1);
        requestWithItsOwnId();

        ListView requests = (ListView) open(NewFriendsActivity.class).findViewById(R.id.listview);
        await(() -> requests.getAdapter().getCount() == 2);
        // The two rows have no fixed order, so the row carrying request id 90 is found by reading
        // the adapter item.
        int at = ((NewFriendBean) requests.getAdapter().getItem(0)).getId() == 90 ? 0 : 1;
        row(requests, at).findViewById(R.id.cell_new_friend_accept).performClick();
        // Accepting must add the requester (friendId 4), not the request id 90, as the next
        // assertion checks.
        await(() -> FriendsHelper.getInstance().isMyFriends(user(4, "")));
        assertFalse(FriendsHelper.getInstance().isMyFriends(user(90, "")));
        assertTrue(shows(row(requests, at), "已处理"));
    }

    @Test
    public void requestArrivingWhileTheScreenIsOpenAppearsAndIgnoringHandlesIt() throws Exception {
        // Opened before any request exists, so the empty view shows 是空的 first.
        NewFriendsActivity screen = open(NewFriendsActivity.class);
        ListView requests = (ListView) screen.findViewById(R.id.listview);
        await(() -> shows(screen.findViewById(R.id.emptyview), "是空的"));
        peer("13800000004", "888888", "friend/request", "uid=1");
        // Both requests reach the already open list without reopening it.
        await(() -> requests.getAdapter().getCount() == 1);
        requestWithItsOwnId();
        await(() -> requests.getAdapter().getCount() == 2);

        // Unlike the accept test, this picks the row whose id is not 90, the request that came
        // through the server.
        int at = ((NewFriendBean) requests.getAdapter().getItem(0)).getId() == 90 ? 1 : 0;
        View cell = row(requests, at);
        cell.findViewById(R.id.cell_new_friend_ignore).performClick();
        // The list gives the cell the other request before the server answers.
        requests.getAdapter().getView(1 - at, cell, requests);
        // The row at the chosen index turns to 已处理 even though its cell was handed the other
        // request first.
        await(() -> shows(row(requests, at), "已处理"));
        // One of the two requests is still pending after the other is ignored.
        assertEquals(1, FriendsHelper.getInstance().groupNewFriendCount());
    }

    @Test
    public void searchPagesOnPullUpAndAResultOpensTheUsersHome() throws Exception {
        // Registers 21 users, mobiles 13900000010 to 13900000030, each with a code read back from
        // the test server and an MD5 of the password.
        for (int i = 10; i <= 30; i++) {
            String mobile = "139000000" + i;
            NetWorkService.apiList.sendCode(mobile).execute();
            NetWorkService.apiList.regist(mobile, StringUtil.stringToMD5("abc123"), server().lastCode(mobile)).execute();
        }
        SearchUserForAddFriendActivity screen = open(SearchUserForAddFriendActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        EditText key = (EditText) screen.findViewById(R.id.activity_search_user_for_add_edittext);
        key.setText("粉丝");
        // The search runs from the keyboard's search action, not from typing alone.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first page stops at 20 rows.
        waitFor(() -> list.getAdapter().getCount() == 20);
        // Calls the pull-up handler directly; the next page adds the one remaining match, making
        // 21.
        screen.onFooterRefresh((SlideViewForListView) screen.findViewById(R.id.slideview));
        waitFor(() -> list.getAdapter().getCount() == 21);

        row(list, 0).performClick();
        Intent home = next();
        assertEquals(UserHomeActivity.class.getName(), home.getComponent().getClassName());
        // An id above 4 means the opened home belongs to a user registered above rather than one
        // of users 1 to 4 the tests log in as.
        assertTrue(home.getLongExtra(ActivityStackTrace.USER_ID, -1) > 4);
    }
}
