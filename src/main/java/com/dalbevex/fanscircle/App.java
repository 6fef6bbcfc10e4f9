/*
 * Application entry point that stores itself as a static singleton on start. It then sets up, in
 * order, logging, social share platform keys, the user manager, the Realm database and LeanCloud
 * messaging. LeanCloud setup runs last because it reads the login state from UserManager, which
 * has been created by then, and logs the current user into IM if one is logged in. getInstance
 * returns null until onCreate has run. exitApplication clears the tracked activity stack and then
 * ends the process.
 */
package com.dalbevex.fanscircle;

import android.app.Application;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.dalbevex.fanscircle.chats.im.ChatManager;
import com.dalbevex.fanscircle.chats.im.MsgChatNotification;
import com.dalbevex.fanscircle.chats.im.MsgPost;
import com.dalbevex.fanscircle.chats.im.MsgQuestion;
import com.dalbevex.fanscircle.chats.im.MsgReply;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.DataBaseVersionChangeHandler;
import com.dalbevex.fanscircle.utils.UserManager;
import com.umeng.socialize.PlatformConfig;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class App extends Application {

	private static App sInstance;

	public static synchronized App getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// On an Application, getApplicationContext returns this same object, so the cast holds.
		sInstance = (App) getApplicationContext();

		configLogger();

		configUMAPPKeys();

		initUserManager();

		configRealmDb();

		configLeanCloud();
	}

	private void initUserManager() {
		// Called only to create the singleton early, before configLeanCloud queries its login
		// state.
		UserManager.getInstance();
	}

	private void configRealmDb() {
		// Schema version 0 with a migration handler: when the stored schema version differs from
		// this one, Realm runs DataBaseVersionChangeHandler on the database file.
		RealmConfiguration config = new RealmConfiguration.Builder(getApplicationContext())
				.schemaVersion(0)
				.name("fandom")
				.migration(new DataBaseVersionChangeHandler())
				.build();

		// Use the config
		Realm.setDefaultConfiguration(config);
	}

	/**
	 * 配置Logger
	 */
	private void configLogger() {

		Logger.init("devicehealth")	// tag of all the logs. It is an optional parameter, default is PRETTY_LOGGER
				.hideThreadInfo()		// default it is shown
				.methodCount(0)			// default 1
				.logLevel(LogLevel.FULL);
	}

	/**
	 * 配置LeanCloud
	 */
	private void configLeanCloud() {
		AVOSCloud.initialize(this,"YOUR_LEANCLOUD_APP_ID","YOUR_LEANCLOUD_APP_KEY");

		AVOSCloud.setDebugLogEnabled(true);
		AVIMClient.setMessageQueryCacheEnable(true);
		// The custom message classes are registered before any IM login below, so incoming
		// messages of these types can be mapped to them.
		AVIMMessageManager.registerAVIMMessageType(MsgPost.class);
		AVIMMessageManager.registerAVIMMessageType(MsgQuestion.class);
		AVIMMessageManager.registerAVIMMessageType(MsgReply.class);
		AVIMMessageManager.registerAVIMMessageType(MsgChatNotification.class);
		//当前账号如果是登录状态，要给IM发登录指令
		if (UserManager.getInstance().isLogin()) {
			// The numeric uid becomes a string through concatenation; the callback is null, so the
			// login result is not observed here.
			ChatManager.getInstance().initWithUserIdAndCallback(
					UserManager.getInstance().getLoginUid() + "",null,this);
		}
	}

	/**
	 * 配置友盟APPkeys
	 */
	private void configUMAPPKeys() {

		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	}

	public void exitApplication() {
		ActivityStackTrace.getInstance().clearAll();
		// Ends the process with status 0 right after the activity stack is cleared.
		System.exit(0);
	}
}
