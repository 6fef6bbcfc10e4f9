package com.dalbevex.fanscircle.network;

import static com.dalbevex.fanscircle.AppTestSupport.login;
import static com.dalbevex.fanscircle.AppTestSupport.peer;
import static com.dalbevex.fanscircle.AppTestSupport.restart;
import static com.dalbevex.fanscircle.AppTestSupport.server;
import static com.dalbevex.fanscircle.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.bean.netentity.UserEntity;
import com.dalbevex.fanscircle.chats.im.ChatManager;
import com.dalbevex.fanscircle.event.OnRequestAddFriend;
import com.dalbevex.fanscircle.network.calladapter.AppCall;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.UserManager;

import de.greenrobot.event.EventBus;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The app's session against the server stand-in, through NetWorkService, its interceptors and
 * UserManager.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSessionTest {

    private Object body;
    private Resp failure;
    private OnRequestAddFriend friendRequest;

    public void onEvent(OnRequestAddFriend event) {
        friendRequest = event;
    }

    @Before
    public void start() throws Exception {
        restart();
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
        @SuppressWarnings("unchecked")
        T result = (T) body;
        return result;
    }

    private NetWorkService.ApiList api() {
        NetWorkService.getsInstance();
        return NetWorkService.apiList;
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() throws Exception {
        await(api().sendCode("13900000009"));
        String code = server().lastCode("13900000009");
        UserEntity registered = await(api().regist("13900000009", StringUtil.stringToMD5("abc123"), code));
        assertTrue(registered.user.getId() > 0);

        login("13900000009", "abc123");
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals(registered.user.getId(), UserManager.getInstance().getLoginUid());
        assertFalse(UserManager.getInstance().accessToken().isEmpty());
        assertEquals(registered.user.getId() + "", ChatManager.getInstance().getSelfId());
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndTheRequestReplayed() throws Exception {
        login("13800000001", "123456");
        String before = UserManager.getInstance().accessToken();
        server().expireAccessToken(1);

        User mine = await(api().getMineInfo());
        assertEquals(1, mine.getId());
        assertNotEquals(before, UserManager.getInstance().accessToken());
    }

    @Test
    public void badRefreshTokenLogsOut() throws Exception {
        login("13800000001", "123456");
        UserManager.getInstance().setRefreshToken("bad");
        server().expireAccessToken(1);

        await(api().getMineInfo());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void wrongPasswordReachesOnFailureWithTheServersMessage() throws Exception {
        await(api().login("13800000001", StringUtil.stringToMD5("nope")));
        assertEquals("密码错误", failure.message);
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void friendRequestFromAnotherUserArrivesAsASystemMessage() throws Exception {
        login("13800000004", "888888");
        EventBus.getDefault().register(this);
        peer("13800000003", "654321", "friend/request", "uid=4");
        waitFor(() -> friendRequest != null);
        assertEquals(3, friendRequest.user.getFriendId());
    }
}
