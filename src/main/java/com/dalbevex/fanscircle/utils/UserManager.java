/*
 * Holds the logged-in user and the login tokens, backed by one private SharedPreferences file that
 * getInstance opens on its first call. The user is kept both as a JSON string in preferences and
 * as a parsed User in a static field, restored from that string at startup. Tokens and the
 * notification and guide flags are read from preferences on every call. setLoginEntity stores the
 * user and tokens, starts the chat client for that user id and posts a LoginEvent, while logout
 * blanks all three and posts a LogoutEvent.
 */
package com.dalbevex.fanscircle.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbevex.fanscircle.App;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.bean.netentity.UserEntity;
import com.dalbevex.fanscircle.chats.im.ChatManager;
import com.dalbevex.fanscircle.event.LoginEvent;
import com.dalbevex.fanscircle.event.LogoutEvent;

import de.greenrobot.event.EventBus;

public class UserManager {
    private static final String USER_KEY = "user_key";
    private static final String NOTIFICATION_KEY = "notification";
    private static final String ACCESS_TOKEN = "accessToken";
    private static final String REFRESH_TOKEN = "refreshToken";
    private static final String GUIDE_SHOWED_KEY = "guide_showed";

    private static User mUser;

    private static SharedPreferences mSharedPreferences;

    private static UserManager instance;

    /**
     * Only the first call opens preferences and parses the stored user; an absent, empty or
     * unparsable string leaves mUser null, so the app starts logged out.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
            mSharedPreferences = App.getInstance().getSharedPreferences("fans_sp_key", Context.MODE_PRIVATE);
            String userString = mSharedPreferences.getString(USER_KEY, null);
            if (!StringUtil.isEmpty(userString)) {
                try {
                    mUser = JSONObject.parseObject(userString, User.class);
                } catch (Exception e) {
                    mUser = null;
                }
            }

        }

        return instance;
    }

    /**
     * Protected rather than private; preferences are set only inside getInstance, so instances
     * must come from there.
     */
    protected UserManager() {

    }

    public boolean isLogin() {
        return mUser != null;
    }

    public User loginUser() {
        return mUser;
    }

    /**
     * Returns -1 as the id when nobody is logged in.
     */
    public long getLoginUid() {
        return isLogin()?mUser.getId():-1;
    }

    /**
     * Saves only the user JSON; the tokens stay as they were and no event is posted.
     */
    public void setLoginUser(User user) {
        mSharedPreferences.edit().putString(USER_KEY, JSONObject.toJSONString(user)).apply();
        mUser = user;
    }

    /**
     * The raw string is saved before it is parsed. A string that fails to parse is still stored,
     * while the in-memory user becomes null. No event is posted here; setLoginEntity posts the
     * LoginEvent and logout the LogoutEvent.
     */
    private void setLoginUser(String userString, String accessToken, String refreshToken) {
        mSharedPreferences.edit().putString(USER_KEY, userString).putString(ACCESS_TOKEN, accessToken).putString(REFRESH_TOKEN, refreshToken).apply();
        try {
            mUser = JSONObject.parseObject(userString, User.class);
        } catch (Exception e) {
            e.printStackTrace();
            mUser = null;
        }

    }

    private void setLoginUser(User user, String accessToken, String refreshToken) {
        String userString = JSON.toJSONString(user);
        setLoginUser(userString,accessToken,refreshToken);
    }

    public void setLoginEntity(UserEntity entity) {
        setLoginUser(entity.user,entity.accessToken, entity.refreshToken);
        // Runs after the user and tokens are stored; the user id is passed as a decimal string, so
        // id 42 becomes "42".
        ChatManager.getInstance().initWithUserIdAndCallback(entity.user.getId()+"",null,App.getInstance());
        EventBus.getDefault().post(new LoginEvent(entity.user));
    }
    public void logout(){
        // Blank strings overwrite the stored user and both tokens; the in-memory user becomes
        // null, either as the parse result for empty text or through the catch, so isLogin is
        // false before the LogoutEvent goes out.
        setLoginUser("","","");
        EventBus.getDefault().post(new LogoutEvent());
    }

    public String accessToken() {
        // Gives an empty string, not null, when no token has been saved.
        return mSharedPreferences.getString(ACCESS_TOKEN, "");
    }

    public void setAccessToken(String accessToken) {
        mSharedPreferences.edit().putString(ACCESS_TOKEN, accessToken).apply();
    }

    public String refreshToken() {
        return mSharedPreferences.getString(REFRESH_TOKEN, "");
    }

    public void setRefreshToken(String refreshToken) {
        mSharedPreferences.edit().putString(REFRESH_TOKEN, refreshToken).apply();
    }

    public boolean isNotificationEnable() {
        // Defaults to true, so notifications count as on until they are first toggled.
        return mSharedPreferences.getBoolean(NOTIFICATION_KEY, true);
    }

    public void setNotificationEnable(boolean enable) {
        mSharedPreferences.edit().putBoolean(NOTIFICATION_KEY, enable).apply();
    }

    public boolean isGuideShowed() {
        return mSharedPreferences.getBoolean(GUIDE_SHOWED_KEY,false);
    }

    /**
     * One-way: only true is ever written, so nothing here clears the flag.
     */
    public void setGuideShowed() {
         mSharedPreferences.edit().putBoolean(GUIDE_SHOWED_KEY,true).apply();
    }
}
