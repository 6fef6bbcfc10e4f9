/*
 * Stores and reads the logged-in user's IM data in the default Realm: friends and their version
 * number, user info, new-friend entries, group invite messages, unread audio messages and joined
 * groups. Instance methods are reached through getInstance, which throws when no user is logged
 * in, while the static methods need no login. Storage methods open their own Realm, make writes
 * inside one transaction and close it before returning; list reads return copies made with
 * copyFromRealm so the results stay usable after close.
 */
package com.dalbevex.fanscircle.chats.im;

import com.dalbevex.fanscircle.bean.GroupBean;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.bean.im.FriendsRelationship;
import com.dalbevex.fanscircle.bean.im.FriendsVersionBean;
import com.dalbevex.fanscircle.bean.im.GroupInviteMsgDbBean;
import com.dalbevex.fanscircle.bean.im.NewFriendBean;
import com.dalbevex.fanscircle.bean.im.UnReadAudioMsg;
import com.dalbevex.fanscircle.bean.netentity.GroupInviteMsgEntity;
import com.dalbevex.fanscircle.utils.UserManager;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class DbHelper {
  private static final String TAG = "DbHelper";

  /**
   * Created on the first getInstance call made while logged in; the class has no per-user fields,
   * so one instance serves any login.
   */
  private static DbHelper instance;

  /**
   * Synchronized so concurrent first calls create a single instance. Throws IllegalStateException
   * when nobody is logged in, so callers must check login first, as
   * ConversationHelper.queryGroupInviteMsg does.
   */
  public static synchronized DbHelper getInstance() {
    if (!(UserManager.getInstance().isLogin())) {
        throw new IllegalStateException("尚未登录，请登录后再做次操作");
    }

    if (instance == null) {
      instance = new DbHelper();
    }
    return instance;
  }


  /**
   * 获取本地保存的好友版本
   *
   * @return 本地保存的好友版本，没有本地保存的时返回-1
   */
  public int getLocalFriendsVersion() {
    // Login is checked again because the singleton outlives a logout.
    if (!(UserManager.getInstance().isLogin())) {
        return -1;
    }

    Realm realm = Realm.getDefaultInstance();
    RealmResults<FriendsVersionBean> results = realm.where(FriendsVersionBean.class)
        .equalTo("loginUid", UserManager.getInstance().getLoginUid())
        .findAll();
    int version = -1;
    // The version is used only when exactly one row matches the login uid; zero or several rows
    // yield -1.
    if (results.size() == 1) {
      FriendsVersionBean versionBean = results.get(0);
      version = versionBean.getVersionId();
    }
    realm.close();
    return version;
  }

  private List<User> convertUsers(List<FriendsRelationship> ships) {
    List<User> result = new ArrayList<>();
    for (FriendsRelationship ship : ships) {
      result.add(convertUser(ship));
    }
    return result;
  }

  /**
   * Builds an unmanaged User carrying only id, avatar and nickname from the friend row.
   */
  private User convertUser(FriendsRelationship ship) {
    User user = new User();
    user.realmSet$id(ship.getId());
    user.realmSet$avatar(ship.getAvatar());
    user.realmSet$nickName(ship.getNickName());
    return user;
  }

  public ArrayList<User> groupLocalUsers() {
    ArrayList<User> result = new ArrayList<>();
    Realm realm = Realm.getDefaultInstance();
    // Returns all friend rows as Users, or an empty list when there are none; rows are copied out
    // before conversion so closing the Realm doesn't invalidate them.
    RealmResults<FriendsRelationship> ships = realm.where(FriendsRelationship.class)
        .findAll();
    if (ships == null || ships.size() == 0) {
      realm.close();
      return result;
    }
    result.addAll(convertUsers(realm.copyFromRealm(ships)));
    realm.close();
    return result;
  }

  public ArrayList<NewFriendBean> groupNewFriends() {
    ArrayList<NewFriendBean> result = new ArrayList<>();
    Realm realm = Realm.getDefaultInstance();
    RealmResults<NewFriendBean> msgs = realm.where(NewFriendBean.class).findAll();
    result.addAll(realm.copyFromRealm(msgs));
    realm.close();
    return result;
  }

  public ArrayList<GroupInviteMsgDbBean> queryGroupInviteMsg() {
    ArrayList<GroupInviteMsgDbBean> result = new ArrayList<>();
    Realm realm = Realm.getDefaultInstance();
    RealmResults<GroupInviteMsgDbBean> msgs = realm.where(GroupInviteMsgDbBean.class).findAll();
    result.addAll(realm.copyFromRealm(msgs));
    realm.close();
    return result;
  }

  /**
   * Replaces every stored invite with the converted entities; the delete and the write share one
   * transaction, so they are committed together.
   */
  public boolean updateGroupInviteMsgs(ArrayList<GroupInviteMsgEntity> msgEntities) {
    Realm realm = Realm.getDefaultInstance();
    realm.beginTransaction();
    RealmResults<GroupInviteMsgDbBean> localInviteMsgs = realm.where(GroupInviteMsgDbBean.class)
        .findAll();
    if (localInviteMsgs != null && localInviteMsgs.size() > 0) {
      localInviteMsgs.deleteAllFromRealm();
    }
    realm.copyToRealmOrUpdate(GroupInviteMsgDbBean.conver2DbBeans(msgEntities));
    realm.commitTransaction();
    realm.close();
    return true;
  }

  /**
   * Inserts new users and updates existing ones by primary key in one transaction.
   */
  public boolean updateUsers(List<User> users) {
    Realm realm = Realm.getDefaultInstance();
    realm.beginTransaction();
    realm.copyToRealmOrUpdate(users);
    realm.commitTransaction();
    realm.close();
    return true;
  }

  /**
   * 替换本地好友列表
   */
  public boolean replaceFriends(List<FriendsRelationship> datas) {
    // Clears all friend rows before writing datas, so friends missing from datas are removed; both
    // steps share one transaction.
    Realm realm = Realm.getDefaultInstance();
    realm.beginTransaction();
    realm.delete(FriendsRelationship.class);
    realm.copyToRealmOrUpdate(datas);
    realm.commitTransaction();
    realm.close();
    return true;
  }

  /**
   * 更新本地保存的好友版本
   */
  public boolean saveOrUpdateFriendsVersion(FriendsVersionBean versionBean) {

    // getLocalFriendsVersion reads this back and returns -1 unless exactly one row matches the
    // login uid.
    Realm realm = Realm.getDefaultInstance();
    realm.beginTransaction();
   realm.copyToRealmOrUpdate(versionBean);
    realm.commitTransaction();
    realm.close();
    return true;
  }

  /**
   * 统一用户信息和好友展示信息
   */

  public boolean saveOrUpdateUserInfo(User others) {

    // Writes the user, then copies its nickname and avatar into the friend row with the same id so
    // both show the same info; a user who is not a friend only gets the user write.
    Realm realm = Realm.getDefaultInstance();
    realm.beginTransaction();

    realm.copyToRealmOrUpdate(others);
    FriendsRelationship friendsRelationship = realm.where(FriendsRelationship.class)
        .equalTo("id", others.realmGet$id())
        .findFirst();
    if (friendsRelationship != null) {
      // friendsRelationship is managed, so these setters already change the row inside the open
      // transaction.
      friendsRelationship.setId(others.realmGet$id());
      friendsRelationship.setNickName(others.realmGet$nickName());
      friendsRelationship.setAvatar(others.realmGet$avatar());
      realm.copyToRealmOrUpdate(friendsRelationship);
    }
    realm.commitTransaction();
    realm.close();
    return true;
  }

  /**
   * Marks an audio message unread by storing its conversation id, message id and sender;
   * isAudioRead and deleteUnReadAudioMsg find it by msgId.
   */
  public static boolean addUnReadAudioMsg(String cid, String msgId, String from) {
    UnReadAudioMsg unReadAudioMsg = new UnReadAudioMsg();
    unReadAudioMsg.realmSet$cid(cid);
    unReadAudioMsg.realmSet$msgId(msgId);
    unReadAudioMsg.realmSet$from(from);
    Realm realm = Realm.getDefaultInstance();
    realm.beginTransaction();
    realm.copyToRealmOrUpdate(unReadAudioMsg);
    realm.commitTransaction();
    realm.close();
    return true;
  }

  public static boolean isAudioRead(String msgId) {
    Realm realm = Realm.getDefaultInstance();
    UnReadAudioMsg resultFirst = realm.where(UnReadAudioMsg.class).equalTo("msgId", msgId).findFirst();
    // Read means no unread row exists, so an unknown msgId also counts as read.
    boolean isRead = (resultFirst == null) ? true : false;
    realm.close();
    return isRead;
  }

  /**
   * Removing the rows marks the message read; returns true even when nothing matched.
   */
  public static boolean deleteUnReadAudioMsg(String msgId) {
    Realm realm = Realm.getDefaultInstance();
    RealmResults<UnReadAudioMsg> results = realm.where(UnReadAudioMsg.class).equalTo("msgId", msgId).findAll();
    if (results == null || results.size() == 0) {
      realm.close();
      return true;
    }
    realm.beginTransaction();
    results.deleteAllFromRealm();
    realm.commitTransaction();
    realm.close();
    return true;
  }

  /**
   * Clears all stored groups, then inserts myGroups with copyToRealm in the same transaction.
   */
  public static boolean replaceMyGroup(List<GroupBean> myGroups) {
    Realm realm = Realm.getDefaultInstance();
    realm.beginTransaction();
    realm.delete(GroupBean.class);
    realm.copyToRealm(myGroups);
    realm.commitTransaction();
    realm.close();
    return true;
  }

  /**
   * Returns false only for null input; when no stored group has the same id nothing changes and
   * true is still returned.
   */
  public static boolean updateGroup(GroupBean groupBean) {
    if (groupBean == null) {
      return false;
    }
    Realm realm = Realm.getDefaultInstance();
    GroupBean group = realm.where(GroupBean.class)
        .equalTo("id", groupBean.realmGet$id())
        .findFirst();
    if (group != null) {
      // The row is managed, so setting title, description, avatar and convId inside the
      // transaction updates it in place.
      realm.beginTransaction();
      group.realmSet$id(groupBean.realmGet$id());
      group.realmSet$title(groupBean.realmGet$title());
      group.realmSet$description(groupBean.realmGet$description());
      group.realmSet$avatar(groupBean.realmGet$avatar());
      group.realmSet$convId(groupBean.realmGet$convId());
      realm.copyToRealmOrUpdate(group);
      realm.commitTransaction();
    }
    realm.close();
    return true;
  }

  /**
   * Returns detached copies of all stored groups.
   */
  public static List<GroupBean> queryMyGroup() {
    List<GroupBean> result = new ArrayList<>();
    Realm realm = Realm.getDefaultInstance();
    RealmResults<GroupBean> beans = realm.where(GroupBean.class).findAll();
    result.addAll(realm.copyFromRealm(beans));
    realm.close();
    return result;
  }

  /**
   * Returns the number of stored invite rows, 0 when there are none.
   */
  public static int groupInviteCount() {
    int result = 0;
    Realm realm = Realm.getDefaultInstance();
    List<GroupInviteMsgDbBean> datas = realm.where(GroupInviteMsgDbBean.class).findAll();
    if (datas == null) {
      result = 0;
    } else {
      result = datas.size();
    }
    realm.close();
    return result;
  }

}
