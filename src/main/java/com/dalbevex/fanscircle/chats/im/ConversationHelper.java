/*
 * Bundles static helpers for IM conversations: checking validity and membership, reading group and
 * peer data from conversation attributes, and keeping per-conversation local state (sticky time,
 * mute, deleted flag) and group invite messages in the default Realm. State methods look up
 * ConversationStateBean by conversationId, write inside a transaction and close the Realm before
 * returning, and the state reads hand back copies made with copyFromRealm. Cache refresh starts at
 * checkIfNeedRefreshCache, which may hand off to refreshConversationCache; both share the
 * pendingConversationIds map so one id is not queried twice at once. Invite messages are read from
 * Realm first and fetched from the server only when none are stored, after which the server list
 * replaces the stored ones.
 */
package com.dalbevex.fanscircle.chats.im;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.orhanobut.logger.Logger;
import com.dalbevex.fanscircle.bean.GroupBean;
import com.dalbevex.fanscircle.bean.im.ConversationStateBean;
import com.dalbevex.fanscircle.bean.im.GroupInviteMsgDbBean;
import com.dalbevex.fanscircle.bean.netentity.GroupInviteMsgEntity;
import com.dalbevex.fanscircle.chats.interfaces.OnQueryListener;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.UserManager;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class ConversationHelper {
  private static final String TAG = ChatManager.TAG;

    /**
     * 有效的 Conversation 一定要包含 member 信息，
     * 除此以外还必须有 TYPE 信息
     *
     * */
    public static boolean isValidConversation(AVIMConversation conversation) {
        // Returns true only for a valid conversation. A Single
        // conversation must have exactly two members, one of them getSelfId(). A Group
        // conversation needs only a non-empty member list. Any other type value is invalid.
        boolean valid = false;
        if (conversation == null) {
            Logger.d("invalid reason : conversation is null");

        } else if (conversation.getMembers() == null || conversation.getMembers().size() == 0) {
            Logger.d("invalid reason : conversation members null or empty");

        } else {
            Object conversationType = conversation.getAttribute(ConversationType.TYPE_KEY);
            if (conversationType == null) {
                Logger.d("invalid reason : type is null");
            } else {
                // The type attribute is unboxed as an Integer and compared with the enum's
                // getValue, so 0 means Single and 1 means Group.
                int typeInt = (Integer) conversationType;
                if (typeInt == ConversationType.Single.getValue()) {
                    if (conversation.getMembers().size() != 2 || !conversation.getMembers().contains(ChatManager.getInstance().getSelfId())) {
                        Logger.d(TAG, "invalid reason : oneToOne conversation not correct");
                    } else {
                        valid = true;
                    }

                } else if (typeInt == ConversationType.Group.getValue()) {
                    valid = true;

                } else {
                    Logger.d(TAG, "invalid reason : typeInt wrong");
                }
            }
        }


        return valid;
    }

    /**
     * Returns 0 when no state row exists for the conversation; the row is copied out with
     * copyFromRealm before close because a managed object can't be read once its Realm is closed.
     */
    public static long getStickyTime(AVIMConversation conversation) {
        Realm realm = Realm.getDefaultInstance();
        ConversationStateBean chatItem = realm.where(ConversationStateBean.class)
                .equalTo("conversationId", conversation.getConversationId())
                .findFirst();
        ConversationStateBean bean = (chatItem == null) ? null : realm.copyFromRealm(chatItem);
        realm.close();
        return (bean == null) ? 0 : bean.getSticyTime();
    }

    /**
     * Creates the state row if missing or updates the existing one, setting only the sticky time;
     * other fields of a new row keep their defaults. Always returns true.
     */
    public static boolean stickyConversation(long stickyTime, String convId) {
        ConversationStateBean bean = null;
        Realm realm = Realm.getDefaultInstance();
        ConversationStateBean chatItem = realm.where(ConversationStateBean.class)
                .equalTo("conversationId", convId)
                .findFirst();
        // The transaction begins before the setter runs because chatItem may be a managed object,
        // and changing a managed object outside a transaction throws.
        realm.beginTransaction();
        if (chatItem == null) {
            bean = new ConversationStateBean();
            bean.setConversationId(convId);
            bean.setSticyTime(stickyTime);

        } else {
            bean = chatItem;
            bean.setSticyTime(stickyTime);
        }
        // For a new bean this inserts it; for the managed row the change is already made and this
        // write repeats it.
        realm.copyToRealmOrUpdate(bean);
        realm.commitTransaction();
        realm.close();
        return true;
    }

    /**
     * Same upsert as stickyConversation, touching only the mute flag.
     */
    public static boolean muteConversation(String convId, boolean isMuted) {
        ConversationStateBean bean = null;
        Realm realm = Realm.getDefaultInstance();
        ConversationStateBean chatItem = realm.where(ConversationStateBean.class)
                .equalTo("conversationId", convId)
                .findFirst();
        realm.beginTransaction();
        if (chatItem == null) {
            bean = new ConversationStateBean();
            bean.setConversationId(convId);
            bean.setIsMuted(isMuted);
        } else {
            bean = chatItem;
            bean.setIsMuted(isMuted);
        }
        realm.copyToRealmOrUpdate(bean);
        realm.commitTransaction();
        realm.close();
        return true;
    }

    /**
     * Same upsert as stickyConversation, touching only the deleted flag.
     */
    public static boolean resetDeleteState(String convId, boolean isDeleted) {
        ConversationStateBean bean = null;
        Realm realm = Realm.getDefaultInstance();
        ConversationStateBean chatItem = realm.where(ConversationStateBean.class)
                .equalTo("conversationId", convId)
                .findFirst();
        realm.beginTransaction();
        if (chatItem == null) {
            bean = new ConversationStateBean();
            bean.setConversationId(convId);
            bean.setIsDeleted(isDeleted);
        } else {
            bean = chatItem;
            bean.setIsDeleted(isDeleted);
        }
        realm.copyToRealmOrUpdate(bean);
        realm.commitTransaction();
        realm.close();
        return true;
    }

    /**
     * A conversation with no stored state counts as not muted.
     */
    public static boolean isMuted(String convId) {
        Realm realm = Realm.getDefaultInstance();
        ConversationStateBean convState = realm.where(ConversationStateBean.class)
                .equalTo("conversationId", convId)
                .findFirst();
        ConversationStateBean bean = (convState == null) ? null : realm.copyFromRealm(convState);
        realm.close();
        return bean != null && bean.isMuted();
    }

    /**
     * Returns a detached copy of the state row, or null when the conversation has none.
     */
    public static ConversationStateBean findConvState(String conversationId) {
        Realm realm = Realm.getDefaultInstance();
        ConversationStateBean convState = realm.where(ConversationStateBean.class)
                .equalTo("conversationId", conversationId)
                .findFirst();
        ConversationStateBean realmCopy = (convState == null) ? null : realm.copyFromRealm(convState);
        realm.close();
        return realmCopy;
    }

    /**
     * Ids whose lookup query is in flight; key and value are both the id, so the map works as a
     * set shared by the two cache methods below.
     */
    private static Map<String, String> pendingConversationIds = new HashMap<>();

    /**
     * Checks the local cache first (CACHE_ELSE_NETWORK) and, only when that finds no conversation
     * with this objectId, forces a network refresh. Does nothing when logged out, when the id is
     * empty, or when a check for the same id is already pending.
     */
    public static void checkIfNeedRefreshCache(String conversationId) {
        if (!UserManager.getInstance().isLogin() || StringUtil.isEmpty(conversationId)) {
            return;
        }
        if (pendingConversationIds.get(conversationId) == null) {
            pendingConversationIds.put(conversationId, conversationId);
            AVIMConversationQuery query = ChatManager.getInstance().getConversationQuery();
            query.setQueryPolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
            query.whereEqualTo("objectId", conversationId);
            query.findInBackground(new AVIMConversationQueryCallback() {
                @Override
                public void done(List<AVIMConversation> list, AVIMException e) {
                    // A null list also covers a failed query, since e is not inspected, so a
                    // failure triggers a refresh too.
                    if (list == null || list.size() == 0) {
                        // The id must leave the pending map before refreshConversationCache is
                        // called, because that method skips ids still in the map.
                        pendingConversationIds.remove(conversationId);
                        refreshConversationCache(conversationId);
                    } else {
                        pendingConversationIds.remove(conversationId);
                    }
                }
            });
        }
    }

    /**
     * Queries with NETWORK_ELSE_CACHE so the server copy is fetched and cached when reachable. It
     * runs only if the id isn't pending, does not itself mark the id pending, and its callback
     * removes the id whatever the outcome.
     */
    public static void refreshConversationCache(String conversationId) {
        if (!UserManager.getInstance().isLogin() || StringUtil.isEmpty(conversationId)) {
            return;
        }
        if (pendingConversationIds.get(conversationId) == null) {
            AVIMConversationQuery query = ChatManager.getInstance().getConversationQuery();
            query.setQueryPolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
            query.whereEqualTo("objectId", conversationId);
            query.findInBackground(new AVIMConversationQueryCallback() {
                @Override
                public void done(List<AVIMConversation> list, AVIMException e) {
                    pendingConversationIds.remove(conversationId);
                }
            });
        }
    }

    /**
     * Delivers the invite list to the listener: at once with an empty list when logged out,
     * otherwise on the main thread through an AsyncTask. The login check matters because
     * DbHelper.getInstance throws IllegalStateException when no user is logged in.
     */
    public static void queryGroupInviteMsg(OnQueryListener<List<GroupInviteMsgEntity>> listener) {
        List<GroupInviteMsgEntity> result = new ArrayList<>();
        if (!UserManager.getInstance().isLogin()) {
            if (listener != null) {
                listener.onQueryDone(result);
            }
            return;
        }

        new AsyncTask<String, Integer, List<GroupInviteMsgEntity>>() {
            @Override
            protected List<GroupInviteMsgEntity> doInBackground(String... strings) {
                // Without a listener nobody receives the result, so the work is skipped and
                // onPostExecute gets null.
                if (listener == null) {
                    return null;
                }

                List<GroupInviteMsgDbBean> dbMsgs = DbHelper.getInstance().queryGroupInviteMsg();
                for (int i = 0; i < dbMsgs.size(); i++) {
                    GroupInviteMsgDbBean dbBean = dbMsgs.get(i);
                    GroupInviteMsgEntity entity = GroupInviteMsgDbBean.convert2NetBean(dbBean);
                    result.add(entity);
                }
                // The server is asked only when local storage holds no invites; a non-empty local
                // list is returned as is.
                if (result.size() == 0) {
                    //从网络读取
                    Response<List<GroupInviteMsgEntity>> response = null;
                    try {
                        // execute() is the blocking Retrofit call, which runs here on the
                        // background thread of doInBackground.
                        response = NetWorkService.getsInstance().apiList.getGroupInviteMsg().execute();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // On IOException or a non-success status the result stays empty.
                    if (response != null && response.isSuccessful()) {
                        List<GroupInviteMsgEntity> respResult = null;
                        try {
                            // handleInviteMsgResp also replaces the stored invites; any exception
                            // there, such as from a null body, leaves result empty.
                            respResult = handleInviteMsgResp(response.body());
                            result.addAll(respResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return result;
            }

            @Override
            public void onPostExecute(List<GroupInviteMsgEntity> result) {
                if (listener != null) {
                    listener.onQueryDone(result);
                }
            }
        }.execute();
    }

    /**
     * Copies the server list into an ArrayList, which lets the cast below succeed, and replaces
     * all stored invite rows with it before returning the copy.
     */
    private static List<GroupInviteMsgEntity> handleInviteMsgResp(List<GroupInviteMsgEntity> resp) {
        List<GroupInviteMsgEntity> result = new ArrayList<>();
        result.addAll(resp);
        //更新数据库
        DbHelper.getInstance().updateGroupInviteMsgs((ArrayList<GroupInviteMsgEntity>) result);
        return result;
    }

    /**
     * @param entity :网络返回的消息
     */
    public static boolean deleteInviteMsg(GroupInviteMsgEntity entity) {
        // Conversion to the DB bean supplies the uid and groupId used as the match key.
        GroupInviteMsgDbBean dbBean = GroupInviteMsgDbBean.convert2DbBean(entity);
        Realm realm = Realm.getDefaultInstance();
        RealmResults<GroupInviteMsgDbBean> msgs = realm.where(GroupInviteMsgDbBean.class)
                .equalTo("uid", (dbBean.getUid()))
                .equalTo("groupId", (dbBean.getGroupId()))
                .findAll();
        // Deletes every row matching both uid and groupId; returns true even when none matched.
        if (msgs != null && msgs.size() > 0) {
            realm.beginTransaction();
            msgs.deleteAllFromRealm();
            realm.commitTransaction();
        }
        realm.close();
        return true;
    }

    /**
     * Inserts the invite only when no row with the same uid and groupId exists; an existing row is
     * left unchanged. Always returns true.
     */
    public static boolean insertInviteMsg(GroupInviteMsgEntity entity) {
        GroupInviteMsgDbBean dbBean = GroupInviteMsgDbBean.convert2DbBean(entity);
        Realm realm = Realm.getDefaultInstance();
        RealmResults<GroupInviteMsgDbBean> msgs = realm.where(GroupInviteMsgDbBean.class)
                .equalTo("uid", (dbBean.getUid()))
                .equalTo("groupId", (dbBean.getGroupId()))
                .findAll();
        if (msgs != null && msgs.size() > 0) {
            //TODO:该消息已经在DB存在，是否需要更新状态呢？
            realm.close();
        } else {
            realm.beginTransaction();
            realm.copyToRealm(dbBean);
            realm.commitTransaction();
            realm.close();
        }
        return true;
    }

    /**
     * Treats a conversation as a group when its members include "-1" or it has fewer than two
     * members, without reading the type attribute; for example ["-1","42"] or ["42"] give true and
     * ["7","42"] gives false. The member list must be non-null.
     */
    public static boolean isGroupConv(AVIMConversation conv) {
        return conv != null && (conv.getMembers().contains("-1") || conv.getMembers().size() <  2);
    }

    /**
     * Returns "" for a null conversation or when no id can be derived.
     */
    public static String getGroupIdFromConv(AVIMConversation conv) {
        if (conv == null) {
            return "";
        }
        String groupId = "";
        // A direct groupId attribute takes priority and is cast to String.
        if (conv.getAttribute("groupId") != null) {
            groupId = (String) conv.getAttribute("groupId");

        } else {

            // Otherwise the group attribute is serialized to JSON and parsed as a GroupBean,
            // turning a generic attribute value into a typed bean; the id is then turned into its
            // string form by appending "".
            String groupStr = JSON.toJSONString(conv.getAttribute("group"));
            if (groupStr == null) {
                return "";
            }
            GroupBean bean = JSON.parseObject(groupStr, GroupBean.class);
            groupId = bean == null ? "" : bean.realmGet$id() + "";
        }
        return groupId;
    }

    /**
     * Group conversations use the conversation name; others take the name from the message through
     * MessageHelper. A null conv makes isGroupConv false, so the message-based name is used.
     */
    public static String getConvName(AVIMConversation conv, AVIMMessage msg) {
        return isGroupConv(conv) ? conv.getName() : MessageHelper.getUserNameFromMessage(msg);
    }

    /**
     * Same JSON round trip as getGroupIdFromConv; returns null when the group attribute is absent.
     * conv must not be null.
     */
    public static GroupBean getGroupFromConv(AVIMConversation conv) {
        Object group = conv.getAttribute("group");
        GroupBean bean = null;
        if (group != null) {
            String groupStr = JSON.toJSONString(group);
            bean = JSON.parseObject(groupStr, GroupBean.class);
        }
        return bean;
    }

    /**
     * Returns the other member of a two-member conversation, compared with the login uid ignoring
     * case: for members ["42","7"] and login uid 42 the result is "7". With any other member
     * count, or when both entries equal the login uid, the login uid itself comes back.
     */
    public static String getUserIdFromSingleConv(AVIMConversation conv) {

        Long loginUid = UserManager.getInstance().getLoginUid();
        String myId = loginUid + "";
        String theOtherId = myId;
        // 成员不为2人时不做过滤，直接返回自己的id
        if (conv.getMembers() == null || conv.getMembers().size() != 2) {
            return theOtherId;
        }
        Iterator<String> it = conv.getMembers().iterator();
        while (it.hasNext()) {
            String _id = it.next();
            if (_id.equalsIgnoreCase(myId)) {
                continue;
            }
            theOtherId = _id;
            break;
        }
        return theOtherId;
    }

    /**
     * True only when the member list is non-empty and contains the login uid as a string;
     * conversation itself must be non-null.
     */
    public static boolean isContainMeConversation(AVIMConversation conversation) {
        boolean result = false;
        if (conversation.getMembers() == null || conversation.getMembers().size() == 0) {
            result = false;
            return result;
        } else {
            Long loginUid = UserManager.getInstance().getLoginUid();
            String loginUsername = loginUid + "";
            result = conversation.getMembers().contains(loginUsername);

        }
        return result;
    }



}
