/*
 * Tests the session: login, SMS registration, token refresh, logout and friend-request events.
 * Calls go through NetWorkService.ApiList, and await turns each AppCall result into body or
 * failure. Most tests use the server from AppTestSupport after restart. Tests needing replies that
 * server never gives call backend, which starts a local HttpServer with the test's handler and
 * builds a second NetWorkService aimed at it by swapping BASE_URL around a reflective constructor
 * call. Refresh concurrency is checked by holding two refused requests until both have arrived.
 */
package com.dalbevex.fanscircle.network;

import static com.dalbevex.fanscircle.AppTestSupport.login;
import static com.dalbevex.fanscircle.AppTestSupport.peer;
import static com.dalbevex.fanscircle.AppTestSupport.restart;
import static com.dalbevex.fanscircle.AppTestSupport.server;
import static com.dalbevex.fanscircle.AppTestSupport.user;
import static com.dalbevex.fanscircle.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.bean.netentity.UserEntity;
import com.dalbevex.fanscircle.chats.im.ChatManager;
import com.dalbevex.fanscircle.event.LoginEvent;
import com.dalbevex.fanscircle.event.OnRequestAddFriend;
import com.dalbevex.fanscircle.network.calladapter.AppCall;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.UserManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The app's session against the server stand-in, through NetWorkService, its interceptors and
 * UserManager; answers the stand-in never gives come from a backend of the test's own.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSessionTest {

    /**
     * Cleared at the start of every await, so each holds only the latest call's outcome.
     */
    private Object body;
    private Resp failure;
    private OnRequestAddFriend friendRequest;
    private LoginEvent loginEvent;
    private HttpServer local;

    /**
     * EventBus delivery methods, active only in tests that register this instance.
     */
    public void onEvent(OnRequestAddFriend event) {
        friendRequest = event;
    }

    public void onEvent(LoginEvent event) {
        loginEvent = event;
    }

    @Before
    public void start() throws Exception {
        restart();
    }

    @After
    public void stop() {
        if (local != null) {
            local.stop(0);
        }
    }

    /**
     * A backend on this machine that answers each call with the handler, and the app's
     * NetWorkService pointed at it, with a user logged in under the access token "old".
     */
    private void backend(HttpHandler handler) throws Exception {
        local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets requests be handled at the same time. With the default executor, the
        // two held requests in the concurrency test would be served one after another, and the
        // latch would wait out its timeout.
        local.setExecutor(Executors.newCachedThreadPool());
        local.createContext("/", handler);
        local.start();
        // The app's own service is made first, so that the one made here replaces its apiList.
        api();
        String base = NetWorkService.BASE_URL;
        // The base URL is swapped only around the constructor call and then restored, so the new
        // service points at the local backend and nothing else sees the change.
        NetWorkService.BASE_URL = "http://127.0.0.1:" + local.getAddress().getPort() + "/";
        // The constructor is not public, hence the reflection with setAccessible.
        Constructor<NetWorkService> service = NetWorkService.class.getDeclaredConstructor();
        service.setAccessible(true);
        service.newInstance();
        NetWorkService.BASE_URL = base;
        UserManager.getInstance().setLoginUser(user(1, "Me"));
        // The backend handlers decide by the accessToken header, so "old" marks a request made
        // before any refresh.
        UserManager.getInstance().setAccessToken("old");
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static boolean isRefresh(HttpExchange exchange) {
        // Matched by path suffix, so it holds whatever base path precedes it.
        return exchange.getRequestURI().getPath().endsWith("user/refreshAccessToken");
    }

    private <T> T await(AppCall<T> call) throws Exception {
        body = null;
        failure = null;
        call.enqueue(new AppCallBack<T>() {
            @Override
            public void onSuccess(Call<T> call, Response<T> response) {
                body = response.body();
            }

            @Override
            public void onFailure(Call<T> call, Resp resp, int httpCode) {
                failure = resp;
            }
        });
        waitFor(() -> body != null || failure != null);
        // On failure body is null, so the method returns null and the test reads failure instead.
        @SuppressWarnings("unchecked")
        T result = (T) body;
        return result;
    }

    private NetWorkService.ApiList api() {
        // Called for its effect of making sure a service and its apiList exist; after backend,
        // apiList is the one aimed at the local server.
        NetWorkService.getsInstance();
        return NetWorkService.apiList;
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() throws Exception {
        // The send result is not used; the code is read from the server's record for the number.
        await(api().sendCode("13900000009"));
        String code = server().lastCode("13900000009");
        // The password is sent as its MD5 hash from StringUtil.
        UserEntity registered = await(api().regist("13900000009", StringUtil.stringToMD5("abc123"), code));
        assertTrue(registered.user.getId() > 0);

        login("13900000009", "abc123");
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals(registered.user.getId(), UserManager.getInstance().getLoginUid());
        assertFalse(UserManager.getInstance().accessToken().isEmpty());
        // The IM self id must be the newly registered user's id as a string.
        assertEquals(registered.user.getId() + "", ChatManager.getInstance().getSelfId());
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndTheRequestReplayed() throws Exception {
        login("13800000001", "123456");
        String before = UserManager.getInstance().accessToken();
        // Once the server expires user 1's token, getMineInfo must still return user 1, with a new
        // access token stored along the way.
        server().expireAccessToken(1);

        User mine = await(api().getMineInfo());
        assertEquals(1, mine.getId());
        assertNotEquals(before, UserManager.getInstance().accessToken());
    }

    @Test
    public void badRefreshTokenLogsOut() throws Exception {
        login("13800000001", "123456");
        // With a refresh token the server rejects, the request fails. After the main looper runs
        // for a second, the user must be logged out.
        UserManager.getInstance().setRefreshToken("bad");
        server().expireAccessToken(1);

        await(api().getMineInfo());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void logoutPostsNoLoginEvent() throws Exception {
        login("13800000001", "123456");
        // Registered after login, so only events from logout are recorded, and logout must post no
        // LoginEvent.
        EventBus.getDefault().register(this);
        UserManager.getInstance().logout();
        assertFalse(UserManager.getInstance().isLogin());
        assertNull(loginEvent);
    }

    @Test
    public void refreshAnsweredWithoutATokenFailsTheRequestAndHoldsNoOther() throws Exception {
        // The refresh succeeds but carries no token. The first request must fail with the 401
        // message, and a second request must also fail with it rather than wait on that refresh.
        backend(exchange -> {
            if (isRefresh(exchange)) {
                reply(exchange, 200, "{\"code\":0,\"message\":\"ok\"}");
            } else {
                reply(exchange, 401, "{\"code\":401,\"message\":\"登录已过期，请重新登录\"}");
            }
        });
        await(api().getMineInfo());
        assertEquals("登录已过期，请重新登录", failure.message);
        await(api().getMineInfo());
        assertEquals("登录已过期，请重新登录", failure.message);
    }

    @Test
    public void twoRequestsRefusedTogetherRefreshTheTokenOnce() throws Exception {
        // The latch of 2 makes both old-token requests be in flight before either is refused, so
        // both see 401 together and compete to refresh.
        CountDownLatch refused = new CountDownLatch(2);
        AtomicInteger refreshes = new AtomicInteger();
        backend(exchange -> {
            if (isRefresh(exchange)) {
                refreshes.incrementAndGet();
                reply(exchange, 200, "{\"code\":0,\"message\":\"ok\",\"data\":{\"accessToken\":\"new\",\"refreshToken\":\"r\"}}");
            } else if ("new".equals(exchange.getRequestHeaders().getFirst("accessToken"))) {
                reply(exchange, 200, "{\"code\":0,\"message\":\"ok\",\"data\":{\"id\":1}}");
            } else {
                // Each request with the old token is refused once both have arrived.
                refused.countDown();
                try {
                    refused.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Wrapped because HttpHandler.handle may throw only IOException.
                    throw new IOException(e);
                }
                reply(exchange, 401, "{\"code\":401,\"message\":\"登录已过期，请重新登录\"}");
            }
        });
        ExecutorService callers = Executors.newFixedThreadPool(2);
        // execute runs synchronously on two pool threads, so the two requests are sent in
        // parallel.
        Future<Response<User>> first = callers.submit(() -> api().getMineInfo().execute());
        Future<Response<User>> second = callers.submit(() -> api().getMineInfo().execute());
        assertEquals(1, first.get(20, TimeUnit.SECONDS).body().getId());
        assertEquals(1, second.get(20, TimeUnit.SECONDS).body().getId());
        callers.shutdown();
        // Both requests were refused, yet the backend must have seen exactly one refresh.
        assertEquals(1, refreshes.get());
    }

    @Test
    public void refreshRefusedWith401LogsOut() throws Exception {
        // Every path, refresh included, answers 401, so the refresh itself is refused. The message
        // must reach onFailure, and the user must be logged out once the looper runs.
        backend(exchange -> reply(exchange, 401, "{\"code\":401,\"message\":\"身份认证已失效，请重新登录\"}"));
        await(api().getMineInfo());
        assertEquals("身份认证已失效，请重新登录", failure.message);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void wrongPasswordReachesOnFailureWithTheServersMessage() throws Exception {
        // Calling the api directly with a wrong hash must bring back the server's message and
        // leave nobody logged in.
        await(api().login("13800000001", StringUtil.stringToMD5("nope")));
        assertEquals("密码错误", failure.message);
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void friendRequestFromAnotherUserArrivesAsASystemMessage() throws Exception {
        login("13800000004", "888888");
        EventBus.getDefault().register(this);
        // User 3 requests user 4 as a friend through peer. It must arrive here as an
        // OnRequestAddFriend whose user has friendId 3.
        peer("13800000003", "654321", "friend/request", "uid=4");
        waitFor(() -> friendRequest != null);
        assertEquals(3, friendRequest.user.getFriendId());
    }
}
