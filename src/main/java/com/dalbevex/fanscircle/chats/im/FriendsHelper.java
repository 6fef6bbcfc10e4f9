/*
 * Keeps the logged-in user's friends, user profiles and friend requests in the default Realm
 * database and syncs them with the server. Access goes through getInstance, which refuses to work
 * without a login and creates two shared collections: pendingUsers, placeholder users whose
 * profiles are being fetched, and cachedUsers, an in-memory cache keyed by id. getUserById looks
 * in the login user, the memory cache, the database and the pending list, in that order. When all
 * of these miss, it returns a placeholder and fetches the profile from the server. On success,
 * saveAndNotifyUserInfo fills the placeholder in, posts EventRefreshUserInfo and moves it into the
 * cache. The friend and new-friend lists are read from the database on an AsyncTask, fall back to
 * a blocking server call when the table is empty, and reach the caller through OnQueryListener.
 */
package com.dalbevex.fanscircle.chats.im;

import android.os.AsyncTask;

import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.bean.im.FriendsRelationship;
import com.dalbevex.fanscircle.bean.im.FriendsVersionBean;
import com.dalbevex.fanscircle.bean.im.NewFriendBean;
import com.dalbevex.fanscircle.bean.netentity.FriendsVersionEntity;
import com.dalbevex.fanscircle.chats.interfaces.OnQueryListener;
import com.dalbevex.fanscircle.event.EventRefreshUserInfo;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.UserManager;

import de.greenrobot.event.EventBus;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FriendsHelper {

    private final static String TAG = "FriendsHelper";

    private static FriendsHelper instance;

    /**
     * Holds id-only User objects handed out by getUserById while their server request is in
     * flight.
     */
    private static List<User> pendingUsers;

    /**
     * Bounded by addMemCachedUser. updateUserInfo edits entries in place, so User objects already
     * returned from it show new names and avatars.
     */
    private static HashMap<Long, User> cachedUsers;

    /**
     * Throws IllegalStateException when nobody is logged in. The shared pendingUsers and cachedUsers
     * collections are created only together with the first instance.
     */
    public static synchronized FriendsHelper getInstance() {

        if (!UserManager.getInstance().isLogin()) {
            throw new IllegalStateException("尚未登录，请登录后再做次操作");
        }

        if (null == instance) {
            instance = new FriendsHelper();
            pendingUsers = new ArrayList<>();
            cachedUsers = new HashMap<>();
        }
        return instance;
    }


    /**
     * 检测本地联系人列表版本，如果不是最新版本，则做更新
     */
    public void checkNewVersion(){
        if(!UserManager.getInstance().isLogin()){
            return ;
        }else {
            // Sends the stored version so the server can reply with the same version when nothing
            // changed. On failure the call is dropped and the local list stays as it is.
            NetWorkService.getsInstance().apiList.getMyFriends(DbHelper.getInstance().getLocalFriendsVersion())
                    .enqueue(new AppCallBack<FriendsVersionEntity>(){

                        @Override
                        public void onSuccess(Call<FriendsVersionEntity> call, Response<FriendsVersionEntity> response) {
                            handleNetResp(response.body());
                        }

                        @Override
                        public void onFailure(Call<FriendsVersionEntity> call, Resp resp, int httpCode) {

                        }
                    });
        }
    }

    /**
     * 获取本地数据库中的好友列表，本地为空时从服务器端获取
     *
     */
    public void groupMyFriends(final OnQueryListener l) {
        final ArrayList<User> result = new ArrayList<>();

        if (!UserManager.getInstance().isLogin()) {
            if (null != l) {
                l.onQueryDone(result);
            }
        } else {
            // The database read and any network fallback run off the main thread; onPostExecute
            // hands the list back on the main thread.
            new AsyncTask<String, Integer,List<User> >() {

                @Override
                protected List<User> doInBackground(String... strings) {
                    // Without a listener no one would receive the result, so the query is skipped
                    // and onPostExecute does nothing.
                    if (null == l) {
                        return null;
                    }
                    result.addAll(DbHelper.getInstance().groupLocalUsers());

                    // The server is asked only when the local friend list is empty; otherwise the
                    // local rows are returned, even if they are out of date.
                    if(result.size() == 0){
                        try {
                            Response<FriendsVersionEntity> response = NetWorkService.getsInstance().apiList.getMyFriends(DbHelper.getInstance().getLocalFriendsVersion()).execute();
                            if(response != null && response.isSuccessful()){
                                List<User> respResult = handleNetResp(response.body());
                                result.addAll(respResult);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return result;
                }

                @Override
                public void onPostExecute(List<User> result) {
                    if (null != l) {
                        l.onQueryDone(result);
                    }
                }
            }.execute();
        }
    }

    /**
     * Returns the users that were written, or an empty list when the versions match or a write
     * fails. With local version 3, a reply of version 3 returns empty; a reply of version 5 stores
     * its contacts. Steps run in order: user rows first, then the friend relations rebuilt from
     * id, nickname and avatar, then the new version. The version is saved only after both writes
     * succeed, so a failed write keeps the old version and the next check fetches the list again.
     */
    private List<User> handleNetResp(FriendsVersionEntity data){
        int requestVersion = data.version;
        int localVersion = DbHelper.getInstance().getLocalFriendsVersion();
        List<User> users;
        if(requestVersion == localVersion){
            users = new ArrayList<>();
        }else {
            users = data.contacts == null ? new ArrayList<>() : data.contacts;
            if(!DbHelper.getInstance().updateUsers(users)){
                users = new ArrayList<>();
            }else {
                List<FriendsRelationship> ships = new ArrayList<>();
                for (int i = 0; i < users.size(); i++) {
                    FriendsRelationship ship = new FriendsRelationship();
                    User user = users.get(i);
                    ship.setId(user.realmGet$id());
                    ship.setNickName(user.realmGet$nickName());
                    ship.setAvatar(user.realmGet$avatar());
                    ships.add(ship);
                }
                if(!DbHelper.getInstance().replaceFriends(ships)){
                    users = new ArrayList<>();
                }else {
                    FriendsVersionBean versionBean = new FriendsVersionBean();
                    versionBean.setLoginUid(UserManager.getInstance().getLoginUid());
                    versionBean.setVersionId(requestVersion);
                    DbHelper.getInstance().saveOrUpdateFriendsVersion(versionBean);
                }
            }
        }
        return users;
    }

    /**
     * 将当前用户添加为好友，设置并保存到当前用户信息
     *
     * @param user 待添加为好友的用户
     * @return 操作是否成功
     */
    public boolean addFriend(User user) {
        // Returns false only when no one is logged in; once logged in, it reports success without
        // checking the Realm write.
        boolean added = false;
        if (!UserManager.getInstance().isLogin()) {
            added = false;
        } else {
            // Updates the profile in the memory cache and the database before the friend relation
            // is written.
            updateUserInfo(user);
            FriendsRelationship ship = new FriendsRelationship();
            ship.setId(user.realmGet$id());
            ship.setNickName(user.realmGet$nickName());
            ship.setAvatar(user.realmGet$avatar());
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // The relation is inserted or overwritten by id, so adding the same friend twice
            // leaves one row.
            realm.copyToRealmOrUpdate(ship);
            realm.commitTransaction();
            realm.close();
            added = true;
        }
        return added;
    }

    public boolean addFriend(NewFriendBean friendBean){
        boolean added = false;
        if (!UserManager.getInstance().isLogin()) {
            added = false;
        } else {
            // The User made from the request carries only id, nickname and avatar, which are the
            // fields stored in the relation.
            User user = new User();
            user.realmSet$id(friendBean.getFriendId());
            user.realmSet$nickName(friendBean.getNickName());
            user.realmSet$avatar(friendBean.getAvatar());
            added = addFriend(user);
        }

        return added;
    }

    public void updateUserInfo(List<User> users){
        for (User u :
                users) {
            updateUserInfo(u);
        }
    }

    /**
     * 更新一个用户的信息，更新到数据库和内存中
     *
     * @param user
     */
    public void updateUserInfo(User user) {
        // Only fields of an entry already in the cache are changed; a user not in the cache is
        // written to the database only.
        if (cachedUsers.containsKey(user.realmGet$id())) {
            cachedUsers.get(user.realmGet$id()).realmSet$nickName(user.realmGet$nickName());
            cachedUsers.get(user.realmGet$id()).realmSet$avatar(user.realmGet$avatar());
        }
        DbHelper.getInstance().saveOrUpdateUserInfo(user);
    }

    /**
     * 将当前用户从我的好友中删除
     *
     * @param user 待删除的当前用户
     * @return 删除是否成功
     */
    public boolean removeFriend(User user) {
        boolean success = false;

        if (!UserManager.getInstance().isLogin()) {
            success = false;
        } else {
            Realm realm = Realm.getDefaultInstance();
            // Every relation row with the user's id is deleted. The method returns true even when
            // no such row existed.
            RealmResults<FriendsRelationship> ships = realm.where(FriendsRelationship.class)
                    .equalTo("id", user.realmGet$id()).findAll();
            if (null != ships && ships.size() > 0) {
                realm.beginTransaction();
                ships.deleteAllFromRealm();
                realm.commitTransaction();
            }
            realm.close();
            success = true;
        }
        return success;
    }

    /**
     * 判断用户是否为当前用户的好友
     *
     * @param user
     * @return
     */
    public boolean isMyFriends(User user) {
        boolean isMyFriend = false;

        if (!UserManager.getInstance().isLogin()) {
            isMyFriend = false;
        } else {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<FriendsRelationship> result = realm.where(FriendsRelationship.class)
                    .equalTo("id", user.realmGet$id())
                    .findAll();
            // Counts relation rows for the id, so the result depends only on the friend table, not
            // on the user profile table.
            isMyFriend = null != result && result.size() > 0;
            realm.close();
        }

        return isMyFriend;
    }

    /**
     * 查询用户是否在列表对象中存在
     * @param users
     * @param dst
     * @return
     */
    public static boolean isContainerUser(List<User> users, User dst){
        boolean contains = false;
        if(users == null)return  false;
        // Membership follows User's equals method.
        contains = users.contains(dst);
        return contains;
    }

    /**
     * 重置目标用户选中状态
     * @param selectedUsers
     * @param users
     */
    public static void resetSelectedState(ArrayList<User> selectedUsers, ArrayList<User> users){
        // Each user in users is marked selected exactly when selectedUsers contains it; a null
        // selectedUsers clears every mark.
        for (User user:
                users) {
            if (isContainerUser(selectedUsers,user)){
                user.isSelected = true;
            }else {
                user.isSelected = false;
            }
        }
    }

    /**
     * 清除已选状态
     */
    public void clearSelectedState(){
        // Only users held in the memory cache are cleared; User objects held elsewhere keep their
        // flags.
        Iterator iterator = cachedUsers.keySet().iterator();
        while (iterator.hasNext()){
            cachedUsers.get(iterator.next()).isSelected = false;
        }
    }

    /**
     * 根据UID，获取相关用户信息
     *
     * @param uid 用户UID
     * @return
     */
    private User getUserFromDb(long uid) {
        Realm realm = Realm.getDefaultInstance();
        User user = realm.where(User.class).equalTo("id", uid).findFirst();
        // copyFromRealm makes a detached copy, so the user can still be read after the Realm is
        // closed below.
        if(user != null)
            user = realm.copyFromRealm(user);
        realm.close();
        return user;
    }

    /**
     * 根据用户id获取用户信息， 优先从本地数据库中获取用户信息，其次从网络上拉去
     *
     * @param id
     * @return 本地不存在时返回仅含id的用户，并从网络上拉取其信息
     */
    public User getUserById(long id) {
        User user;
        if (UserManager.getInstance().getLoginUid() == id) {
            user = UserManager.getInstance().loginUser();

        } else if (cachedUsers.get(id) != null) {
            user = cachedUsers.get(id);

        } else if ((user = getUserFromDb(id)) != null) {
            addMemCachedUser(user);

        } else {

            // 内存中找寻是否存在
            for (User u :
                    pendingUsers) {
                if (u.realmGet$id() == id) {
                    return u;
                }
            }
            // The new placeholder holds only the id until the server replies. Callers learn about
            // the filled-in profile through EventRefreshUserInfo.
            user = new User();
            user.realmSet$id(id);
            pendingUsers.add(0, user);
            getUserFromServer(user);
        }
        return user;
    }

    private void getUserFromServer(final User user) {
        NetWorkService.getsInstance().apiList.getUserInfo(user.realmGet$id()).enqueue(new AppCallBack<User>() {
            @Override
            public void onSuccess(Call<User> call, Response<User> response) {
                User resultUser = response.body();
                saveAndNotifyUserInfo(resultUser);
            }

            @Override
            public void onFailure(Call<User> call, Resp resp, int httpCode) {
                // Dropping the placeholder on failure lets a later getUserById for the same id
                // send a new request.
                pendingUsers.remove(user);
            }
        });
    }

    private void addMemCachedUser(User user){

        // The check runs before the put, so the cache can hold up to 101 entries: at 101, one key
        // is removed and then one is added. The removed key is the first in HashMap iteration
        // order, which is not tied to when it was added.
        if (cachedUsers.size() > 100) {
            cachedUsers.remove(cachedUsers.keySet().toArray()[0]);
        }

        cachedUsers.put(user.realmGet$id(), user);
    }

    private void saveAndNotifyUserInfo(User user) {
        DbHelper.getInstance().saveOrUpdateUserInfo(user);

        User result = null;
        // Every pending placeholder with the reply's id is filled in and gets its own refresh
        // event. Only the last match is moved from pending into the cache.
        for (User u :
                pendingUsers) {
            if (u.realmGet$id() == user.realmGet$id()) {
                u.realmSet$id(user.realmGet$id());
                u.realmSet$nickName(user.realmGet$nickName());
                u.realmSet$avatar(user.realmGet$avatar());
                EventBus.getDefault().post(new EventRefreshUserInfo(u));//发送刷新用户信息的消息
                result = u;
            }
        }

        if (null != result) {
            pendingUsers.remove(result);
            addMemCachedUser(result);
        }
    }

    /**
     * 将数据库内的新用户列表返回
     *
     * @param l
     */
    public void groupNewFriends(final OnQueryListener l) {
        final ArrayList<NewFriendBean> result = new ArrayList<>();
        if(!UserManager.getInstance().isLogin()){
            if(l != null){
                l.onQueryDone(result);
            }
        }else {
            new AsyncTask<String,Integer,List<NewFriendBean>>(){

                @Override
                protected List<NewFriendBean> doInBackground(String... strings) {
                    if(l == null){
                        return null;
                    }else {
                        // As with groupMyFriends, the server is asked only when no request is
                        // stored locally.
                        result.addAll(DbHelper.getInstance().groupNewFriends());
                        if(result.size() == 0){
                            //本地数据为空，获取网络数据
                            try {
                                Response<List<NewFriendBean>> response = NetWorkService.getsInstance().apiList.getNewFriends().execute();
                                if(response != null && response.isSuccessful()){
                                    List<NewFriendBean> respResult = handleNewFriendsResp(response.body());
                                    result.addAll(respResult);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        return result;
                    }

                }

                @Override
                public void onPostExecute(List<NewFriendBean> result) {
                    if (l != null) {
                        l.onQueryDone(result);
                    }
                }
            }.execute();
        }
    }

    private List<NewFriendBean> handleNewFriendsResp(List<NewFriendBean> resp){
        ArrayList<NewFriendBean> result = new ArrayList<>();
        result.addAll(resp);

        // In one transaction, every stored request is deleted and the server's list is written, so
        // the local table ends up holding exactly that reply. The caller gets a separate list of
        // the same response objects.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(NewFriendBean.class);
        realm.copyToRealm(resp);
        realm.commitTransaction();
        realm.close();
        return result;
    }
    /**
     * 将新好友标记为已处理并保存，不移除与该用户的消息
     * @param user
     * @return
     */
    public boolean removeNewFriend(NewFriendBean user) {
        Realm realm = Realm.getDefaultInstance();
        // The request is kept as a handled row, not deleted, so groupNewFriendCount no longer
        // counts it.
        user.setHandled(true);
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(user);
        realm.commitTransaction();
        realm.close();

        return true;
    }

    public boolean addNewFriend(NewFriendBean user) {
        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();
        // Inserts or overwrites by primary key, so a repeated request replaces the earlier row;
        // the method always reports true.
        realm.copyToRealmOrUpdate(user);
        realm.commitTransaction();
        realm.close();

        return true;
    }

    public int groupNewFriendCount(){
        int count = 0;
        // Returns 0 when logged out; otherwise counts only requests still marked unhandled.
        if(UserManager.getInstance().isLogin()){
            Realm realm = Realm.getDefaultInstance();
            RealmResults<NewFriendBean> result = realm.where(NewFriendBean.class)
                    .equalTo("handled", false)
                    .findAll();
            count = result.size();
            realm.close();
        }
        return count;
    }
}
