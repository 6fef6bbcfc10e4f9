package com.dalbevex.fanscircle.stars;

import static com.dalbevex.fanscircle.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbevex.fanscircle.bean.netentity.UserEntity;
import com.dalbevex.fanscircle.chats.im.ChatClientEventHandler;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Response;

/** What the stars and groups tests share: a login, the screens the app starts, text on a screen. */
final class StarsTesting {

    private StarsTesting() {
    }

    /** Logs in through the server as the login screen does, and waits for the IM client. */
    static void login(String mobile, String password) throws Exception {
        final UserEntity[] entity = new UserEntity[1];
        NetWorkService.getsInstance();
        NetWorkService.apiList.login(mobile, StringUtil.stringToMD5(password)).enqueue(new AppCallBack<UserEntity>() {
            @Override
            public void onSuccess(Call<UserEntity> call, Response<UserEntity> response) {
                entity[0] = response.body();
            }

            @Override
            public void onFailure(Call<UserEntity> call, Resp resp, int httpCode) {
                throw new AssertionError(resp.message);
            }
        });
        waitFor(() -> entity[0] != null);
        UserManager.getInstance().setLoginEntity(entity[0]);
        waitFor(() -> ChatClientEventHandler.getInstance().isConnect());
    }

    /** The next activity the app started. */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** True when a shown TextView in the view's tree has exactly this text. */
    static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
