/*
 * Gives the Robolectric tests one place to run the app. restart() resets statics by reflection,
 * restarts the local FansServer and runs App.onCreate again. idle and waitFor drain the main
 * looper. storeLogin and login put a user in place, through shared preferences or through the real
 * login call. peer makes signed HTTP calls as another user. next and open turn a started intent
 * into a built activity. The server field is shared by all tests in the JVM, and its port is kept
 * across restarts.
 */
package com.dalbevex.fanscircle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManagerGlobal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMHub;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.chats.im.ChatClientEventHandler;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.UserManager;

import backend.FansServer;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as a fresh process would, against a fresh server stand-in on a free port of this
 * machine. Robolectric keeps the app's static singletons from one test to the next, so restart()
 * clears them and the IM hub and runs App.onCreate again on this test's application.
 */
public final class AppTestSupport {

    private static FansServer server;

    /**
     * Each entry is "class:field" and names a static field that restart() sets to null. A class or
     * field that cannot be found fails restart with an IllegalStateException naming the entry.
     */
    private static final String[] SINGLETONS = {
            "com.dalbevex.fanscircle.utils.UserManager:instance",
            "com.dalbevex.fanscircle.utils.UserManager:mUser",
            "com.dalbevex.fanscircle.utils.ActivityStackTrace:sInstance",
            "com.dalbevex.fanscircle.network.NetWorkService:sInstance",
            "com.dalbevex.fanscircle.network.NetWorkService:apiList",
            "com.dalbevex.fanscircle.network.RCDownloadUtil:instance",
            "com.dalbevex.fanscircle.chats.im.ChatManager:instance",
            "com.dalbevex.fanscircle.chats.im.ChatClientEventHandler:instance",
            "com.dalbevex.fanscircle.chats.im.ChatConversationEventHander:instance",
            "com.dalbevex.fanscircle.chats.im.ChatMessageHandler:instance",
            "com.dalbevex.fanscircle.chats.im.ChatItemHelper:instance",
            "com.dalbevex.fanscircle.chats.im.DbHelper:instance",
            "com.dalbevex.fanscircle.chats.im.FriendsHelper:instance",
            "com.dalbevex.fanscircle.chats.im.MessageHelper:instance",
            "com.dalbevex.fanscircle.chats.im.RcNotificaitonManager:instance",
            "com.dalbevex.fanscircle.chats.im.AudioHelper:instance",
            "com.umeng.socialize.UMShareAPI:instance",
            "de.greenrobot.event.EventBus:defaultInstance",
            "com.bumptech.glide.Glide:glide",
            "com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper:wrapper",
    };

    private AppTestSupport() {
    }

    /** Stores a logged-in user with tokens, as a login would have left them. */
    public static void storeLogin(User user, String accessToken, String refreshToken) {
        // commit() writes at once, so the stored login is in place before the test's next step.
        RuntimeEnvironment.getApplication().getSharedPreferences("fans_sp_key", Context.MODE_PRIVATE).edit()
                .putString("user_key", JSON.toJSONString(user))
                .putString("accessToken", accessToken)
                .putString("refreshToken", refreshToken)
                .commit();
    }

    public static FansServer server() {
        return server;
    }

    /**
     * Clears the singletons and the IM hub, starts a new server stand-in and points the app's
     * setting at it, then starts App again and lets its work run.
     */
    public static App restart() throws Exception {
        for (String entry : SINGLETONS) {
            // Splitting on ':' works because Java class and field names contain no colon.
            String[] parts = entry.split(":");
            try {
                Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(entry, e);
            }
        }
        // ButterKnife turns clicks back on through a posted task, which a test that ends right after
        // a click leaves unrun.
        Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        // The IM hub is reset along with the statics, so no conversation, member or client state
        // carries over between tests.
        AVIMHub.reset();
        if (server != null) {
            server.stop();
        }
        // The same port each time, so that URLs the app fixed once (Constant) stay right.
        int port = server == null ? 0 : URI.create(NetWorkService.BASE_URL).getPort();
        server = new FansServer(FansServer.DEFAULT_SEED);
        // BASE_URL is set before onCreate, so whatever App builds during onCreate uses the new
        // server.
        NetWorkService.BASE_URL = server.start(port);
        System.setProperty("fanscircle.server", NetWorkService.BASE_URL);
        App app = (App) RuntimeEnvironment.getApplication();
        app.onCreate();
        // Runs the work onCreate posted to the main looper before the test goes on.
        idle();
        return app;
    }

    /**
     * Takes the test's windows down. Work still running when a test ends (a picture loaded, an
     * answer come in) then lays out no view of them while Robolectric sets up the next test.
     */
    public static void closeWindows() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Removes every root view at once, with immediate set to true, rather than through a
        // posted removal.
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after a failed check, so a condition that already holds
        // returns at once. Each miss drains the looper and then sleeps 10ms, so that answers from
        // other threads can arrive.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(10);
        }
    }

    /**
     * Another user's call to the server, signed as the app signs it: logs in with the mobile and
     * password, then posts the form to the path and returns the answer's data.
     */
    public static Object peer(String mobile, String password, String path, String form) throws Exception {
        // The password is sent as its MD5 hash, as login() sends it, and with an empty token,
        // since no session exists yet.
        JSONObject login = call("user/login", "mobile=" + mobile + "&password=" + StringUtil.stringToMD5(password), "");
        // The second call is signed with the accessToken taken from the login answer's data
        // object.
        return call(path, form, login.getJSONObject("data").getString("accessToken")).get("data");
    }

    private static JSONObject call(String path, String form, String accessToken) throws Exception {
        // The signature is MD5 of the millisecond timestamp, '&' and the access token, sent with
        // the same timestamp. For the login call the token part is empty, so only the timestamp
        // and '&' are hashed.
        String timestamp = System.currentTimeMillis() + "";
        Request.Builder request = new Request.Builder().url(NetWorkService.BASE_URL + path)
                .header("timestamp", timestamp)
                .header("token", StringUtil.stringToMD5(timestamp + "&" + accessToken))
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form));
        // The accessToken header is left out when there is no token, as happens on the login call.
        if (!accessToken.isEmpty()) {
            request.header("accessToken", accessToken);
        }
        Response response = new OkHttpClient().newCall(request.build()).execute();
        JSONObject body = JSON.parseObject(response.body().string());
        // Any status other than 200 fails the test with the path and the server's message;
        // otherwise the whole parsed body is returned.
        if (response.code() != 200) {
            throw new AssertionError(path + ": " + body.getString("message"));
        }
        return body;
    }

    /** Logs in through the server as the login screens do, and waits for the IM client. */
    public static void login(String mobile, String password) throws Exception {
        // Called before apiList is read on the next line, because restart() leaves apiList null.
        NetWorkService.getsInstance();
        UserManager.getInstance().setLoginEntity(
                NetWorkService.apiList.login(mobile, StringUtil.stringToMD5(password)).execute().body());
        // Login is complete only once the IM client reports a connection, and waitFor gives up
        // with an AssertionError after ten seconds.
        waitFor(() -> ChatClientEventHandler.getInstance().isConnect());
    }

    /** The activity the app started last, or null. */
    public static Intent next() {
        // Robolectric removes the intent it returns, so the same start is never returned twice.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        // The cast is unchecked; a mismatch with T shows up only where the caller uses the result.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static User user(long id, String nickName) {
        // A plain User is filled in through its proxy setters, without any Realm instance.
        User user = new User();
        user.realmSet$id(id);
        user.realmSet$nickName(nickName);
        return user;
    }
}
