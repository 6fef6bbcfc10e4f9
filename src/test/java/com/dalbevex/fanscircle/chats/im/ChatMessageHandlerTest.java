/*
 * Checks the IM path from a stored login to the message handlers. Setup stores a login for user
 * 42, restarts the app, waits for the IM client to connect, creates a group conversation with
 * member 7 through AVIMHub and registers this test on EventBus. Messages sent by 7 into that
 * conversation are then observed through the recorded events and through what MessageHelper and
 * Realm keep. The last two tests insert rows straight through the Realm proxies to check that a
 * repeated key is refused without adding a row.
 */
package com.dalbevex.fanscircle.chats.im;

import static com.dalbevex.fanscircle.AppTestSupport.restart;
import static com.dalbevex.fanscircle.AppTestSupport.storeLogin;
import static com.dalbevex.fanscircle.AppTestSupport.user;
import static com.dalbevex.fanscircle.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.im.v2.AVIMHub;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.dalbevex.fanscircle.bean.im.ConversationStateBean;
import com.dalbevex.fanscircle.bean.im.LastMsgBean;
import com.dalbevex.fanscircle.bean.im.NewFriendBean;
import com.dalbevex.fanscircle.event.EventOnMessage;
import com.dalbevex.fanscircle.event.OnRequestAddFriend;

import de.greenrobot.event.EventBus;

import io.realm.ConversationStateBeanRealmProxy;
import io.realm.LastMsgBeanRealmProxy;
import io.realm.Realm;
import io.realm.RealmModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The IM core as App starts it: a stored login opens the IM client, and what another member sends
 * reaches ChatMessageHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageHandlerTest {

    /**
     * Set in setup and shared by every sending test, so each test sends into a fresh conversation.
     */
    private String convId;
    /**
     * JUnit makes a new instance for each test method, so this starts null and a non-null value
     * means the message arrived in this test.
     */
    private EventOnMessage received;
    private OnRequestAddFriend friendRequest;

    /**
     * greenrobot EventBus delivers to public onEvent methods by their parameter type, so these two
     * methods are what register(this) subscribes.
     */
    public void onEvent(EventOnMessage event) {
        received = event;
    }

    public void onEvent(OnRequestAddFriend event) {
        friendRequest = event;
    }

    @Before
    public void loggedIn() throws Exception {
        // The login is stored before restart so the restarted app finds it and opens the IM client
        // for user 42.
        storeLogin(user(42, "Me"), "a", "r");
        restart();
        waitFor(() -> ChatClientEventHandler.getInstance().isConnect());
        // The conversation is created only after the client reports connected, with 42 and 7 as
        // its members.
        convId = AVIMHub.createGroupConversation(Arrays.asList("42", "7"), "", null);
        EventBus.getDefault().register(this);
    }

    @Test
    public void storedLoginOpensTheImClientUnderTheUsersId() {
        // The manager's self id and the client id must both be the stored user's id as a string.
        assertEquals("42", ChatManager.getInstance().getSelfId());
        assertEquals("42", ChatManager.getInstance().getClient().getClientId());
    }

    @Test
    public void textFromAnotherMemberIsCountedStoredAndPosted() throws Exception {
        AVIMTextMessage text = new AVIMTextMessage();
        text.setText("hello");
        // Sent as member 7 so the message comes from someone other than the logged-in 42.
        AVIMHub.send("7", convId, text);
        waitFor(() -> received != null);

        assertEquals("hello", ((AVIMTextMessage) received.msg).getText());
        // The message must be counted once for the conversation and recorded as its last message
        // with sender 7.
        assertEquals(1, MessageHelper.groupConvMsgCount(convId));
        assertEquals("hello", MessageHelper.findLastMsg(convId).getMsgContent());
        assertEquals("7", MessageHelper.findLastMsg(convId).getMsgFromUid());
    }

    @Test
    public void friendRequestSystemMessageStoresTheRequest() throws Exception {
        NewFriendBean request = new NewFriendBean();
        request.setId(3);
        request.setFriendId(7);
        request.setNickName("Seven");
        Map<String, Object> attrs = new HashMap<>();
        // Attribute type 1 with a JSON NewFriendBean under "request" is what this test sends as a
        // friend request system message.
        attrs.put("type", 1);
        attrs.put("request", JSON.toJSONString(request));
        AVIMTextMessage sys = new AVIMTextMessage();
        sys.setAttrs(attrs);
        AVIMHub.send("7", convId, sys);
        waitFor(() -> friendRequest != null);

        Realm realm = Realm.getDefaultInstance();
        // friendId is matched as a long, hence 7L.
        NewFriendBean stored = realm.where(NewFriendBean.class).equalTo("friendId", 7L).findFirst();
        assertNotNull(stored);
        assertEquals("Seven", stored.getNickName());
        realm.close();
        // The system message must not count as a conversation message, unlike the plain text in
        // the earlier test.
        assertEquals(0, MessageHelper.groupConvMsgCount(convId));
    }

    @Test
    public void customMessageArrivesAsItsOwnClassWithItsFields() throws Exception {
        MsgReply reply = new MsgReply();
        reply.setText("agreed");
        // The timestamp 1234 must come back from getReplyLastTime. The content holds a nested
        // message in JSON that retriveLastMsg must rebuild as an AVIMTextMessage with text
        // "quoted".
        reply.getAttrs().put("timestamp", 1234L);
        reply.getAttrs().put("content", "{\"_lctype\":-1,\"_lctext\":\"quoted\"}");
        AVIMHub.send("7", convId, reply);
        waitFor(() -> received != null);

        // The receiver must rebuild the custom MsgReply class, not a plain text message.
        assertTrue(received.msg instanceof MsgReply);
        MsgReply got = (MsgReply) received.msg;
        assertEquals("agreed", got.getText());
        assertEquals(1234L, MessageHelper.getReplyLastTime(got));
        assertEquals("quoted", ((AVIMTextMessage) MessageHelper.retriveLastMsg(got)).getText());
    }

    /**
     * Builds an unmanaged bean carrying only the key the insert checks; every other field keeps
     * its default.
     */
    private static LastMsgBean lastMsg(String convId) {
        LastMsgBean bean = new LastMsgBean();
        bean.setConvId(convId);
        return bean;
    }

    private static ConversationStateBean convState(String conversationId) {
        ConversationStateBean bean = new ConversationStateBean();
        bean.setConversationId(conversationId);
        return bean;
    }

    /**
     * All inserts share one transaction and one cache map. The first insert's row index is the
     * base, a repeated convId must throw IllegalArgumentException, and each later distinct insert
     * must land exactly one row further on.
     */
    @Test
    public void lastMsgInsertRefusesAConvIdAlreadyStoredAndAddsNoRow() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Map<RealmModel, Long> rows = new HashMap<>();
        long row = LastMsgBeanRealmProxy.insert(realm, lastMsg("last-a"), rows);
        try {
            LastMsgBeanRealmProxy.insert(realm, lastMsg("last-a"), rows);
            fail("a second row for last-a");
        } catch (IllegalArgumentException expected) {
        }
        // If the refused insert had added a row, last-b would land at row + 2 instead of row + 1.
        assertEquals(row + 1, LastMsgBeanRealmProxy.insert(realm, lastMsg("last-b"), rows));
        try {
            // The iterator overload must refuse the same repeated key. last-c then landing at row
            // + 2 shows that it added no row either.
            LastMsgBeanRealmProxy.insert(realm, Collections.singletonList(lastMsg("last-a")).iterator(), rows);
            fail("a second row for last-a");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(row + 2, LastMsgBeanRealmProxy.insert(realm, lastMsg("last-c"), rows));
        realm.commitTransaction();
        realm.close();
    }

    /**
     * The same checks as for LastMsgBean, for ConversationStateBean keyed by conversationId.
     */
    @Test
    public void convStateInsertRefusesAConversationIdAlreadyStoredAndAddsNoRow() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Map<RealmModel, Long> rows = new HashMap<>();
        long row = ConversationStateBeanRealmProxy.insert(realm, convState("state-a"), rows);
        try {
            ConversationStateBeanRealmProxy.insert(realm, convState("state-a"), rows);
            fail("a second row for state-a");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(row + 1, ConversationStateBeanRealmProxy.insert(realm, convState("state-b"), rows));
        try {
            ConversationStateBeanRealmProxy.insert(realm, Collections.singletonList(convState("state-a")).iterator(), rows);
            fail("a second row for state-a");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(row + 2, ConversationStateBeanRealmProxy.insert(realm, convState("state-c"), rows));
        realm.commitTransaction();
        realm.close();
    }
}
