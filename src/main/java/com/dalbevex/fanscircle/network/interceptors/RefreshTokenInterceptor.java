/*
 * An OkHttp interceptor that stamps every request with auth and client headers and recovers from
 * an expired access token. A 401 on any request other than the refresh call starts a synchronous
 * refresh under a class-wide lock. The refresh stores the new tokens in UserManager and replays
 * the request; a 400 or 401 from the refresh logs the user out on the main thread. The static
 * refreshingToken flag makes other requests poll until a refresh ends. prepareRequest calls
 * fecthHeaders each time, so every replay carries a new timestamp and token.
 */
package com.dalbevex.fanscircle.network.interceptors;

import android.os.Handler;
import android.os.Looper;

import com.orhanobut.logger.Logger;
import com.dalbevex.fanscircle.App;
import com.dalbevex.fanscircle.bean.netentity.UserEntity;
import com.dalbevex.fanscircle.network.NativeUtil;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.calladapter.AppCall;
import com.dalbevex.fanscircle.utils.AppUtil;
import com.dalbevex.fanscircle.utils.ToastUtil;
import com.dalbevex.fanscircle.utils.UserManager;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 *
 * 刷新token拦截器
 * access token过期后，刷新access token
 */

public class RefreshTokenInterceptor implements Interceptor {

    //是否正在刷新token
    private static volatile boolean refreshingToken = false;


    @Override
    public Response intercept(Chain chain) throws IOException {

        Response response = null;

        //如果正在刷新token，则等待刷新结束后再执行此网络请求，刷新token的请求不会被拦截
        while (!isCallForRefreshToken(chain) && refreshingToken) {

            try {
                // Polls every 300 ms. An interrupt is printed and the wait simply goes on, so the
                // loop ends only when the flag clears.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        // prepareRequest starts from chain.request(), the request as it arrived here, so each
        // attempt gets its headers rebuilt from scratch.
        response = chain.proceed(prepareRequest(chain));

        // On 401 the refresh runs synchronously on this thread, one refresh at a time. The flag
        // holds other requests until the refresh ends, however it ends. A 401 to the refresh call
        // itself is left to the request that made it.
        if (!response.isSuccessful() && response.code() == 401 && !isCallForRefreshToken(chain)) {
            synchronized (RefreshTokenInterceptor.class) {
                // Another request refreshed the token while this one waited: retry with the new one.
                String sentToken = response.request().header("accessToken");
                // A 401 that carried no accessToken header, which happens when nobody is logged
                // in, skips this retry and goes on to the refresh.
                if (sentToken != null && !sentToken.equals(UserManager.getInstance().accessToken())) {
                    // The failed response is closed before the retry so its connection is
                    // released.
                    response.body().close();
                    return chain.proceed(prepareRequest(chain));
                }
                refreshingToken = true;

                try {
                    AppCall<UserEntity> refreshTokenCall = NetWorkService.getsInstance().apiList
                            .refreshToken(UserManager.getInstance().accessToken(), UserManager.getInstance().refreshToken());

                    // execute is synchronous, so this thread keeps the class lock for the whole
                    // refresh round trip.
                    retrofit2.Response<UserEntity> refreshResp = refreshTokenCall.execute();
                    Logger.t("test").d("resp code :"+refreshResp.code());
                    // Only a 200 with a parsed body counts as a refresh. In every other branch the
                    // original 401 response is what gets returned.
                    if (refreshResp.code() == 200 && refreshResp.body() != null) {

                        UserManager.getInstance().setAccessToken(refreshResp.body().accessToken);
                        UserManager.getInstance().setRefreshToken(refreshResp.body().refreshToken);

                        refreshingToken = false;
                        // prepareRequest runs again so the retry carries the new access token plus a
                        // fresh timestamp and token. The first 401 is closed once the retry has answered.
                        Response retried = chain.proceed(prepareRequest(chain));
                        response.body().close();
                        response = retried;

                    } else if (refreshResp.code() == 400||refreshResp.code() == 401) {
                        // refresh token失效（400 或 401），在UI线程提示并退出登录
                        Handler handler=new  Handler(Looper.getMainLooper());
                        // The toast and logout run on the main looper 500 ms later, while this
                        // thread returns the original 401 at once.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("您的身份认证已经失效，请重新登录", App.getInstance());
                                UserManager.getInstance().logout();
                            }
                        },500);
                        refreshingToken = false;

                    } else {
                        // 暂时不处理 (a 200 without a body lands here too)
                        refreshingToken = false;
                    }

                } catch (IOException e) {
                    refreshingToken = false;
                    e.printStackTrace();
                } finally {
                    // finally clears the flag on every exit, including runtime exceptions the
                    // catch above does not cover, so waiting requests resume.
                    refreshingToken = false;
                }
            }
        }
        return response;
    }

    /**
     * 判断当前网络请求是否是获取refresh token的请求
     */
    private boolean isCallForRefreshToken(Chain chain) {
        String refreshRequestUrl="user/refreshAccessToken";
        // Matches by URL suffix, so the host and any path prefix do not affect the check.
        if (chain.request().url().toString().endsWith(refreshRequestUrl)) {
            return true;
        }
        return false;
    }


    /**
     * 对当前请求添加header信息
     */
    public static Request prepareRequest(Chain chain) {
        // header() replaces any existing header with the same name rather than adding a second
        // value.
        Request.Builder requestBuilder = chain.request().newBuilder();
        HashMap<String,String> headers= RefreshTokenInterceptor.fecthHeaders();
        for(String key:headers.keySet()){
            requestBuilder.header(key,headers.get(key));
        }

        requestBuilder.header("User-Agent", NetWorkService.userAgent);
        Request request=requestBuilder.build();
        // The request is built once only to look at its body type. A form body then gets an
        // explicit urlencoded Content-Type with a utf-8 charset before the final build.
        if(request.body() instanceof FormBody){
            requestBuilder.header("Content-Type","application/x-www-form-urlencoded;charset=utf-8");
        }else if(request.body() instanceof MultipartBody){
            headers.put("Content-Type", "multipart/form-data");
        }
        return requestBuilder.build();
    }


    /**
     * Each call takes a new millisecond timestamp and signs it with NativeUtil.getT. With a
     * logged-in user the signature includes the access token, which is also sent as the
     * accessToken header; otherwise no token goes into it.
     */
    public static HashMap<String,String> fecthHeaders(){
        HashMap<String,String> headers=new HashMap<>();
        String timestamp = System.currentTimeMillis() + "";
        String token ;
        if(UserManager.getInstance().loginUser()!=null){
            String accessToken = UserManager.getInstance().accessToken();
            token = NativeUtil.getT(timestamp, accessToken);
            headers.put("accessToken", accessToken);
        }else{
            token = NativeUtil.getT(timestamp, "");
        }
        headers.put("timestamp",timestamp);
        headers.put("token" , token);
        String v = AppUtil.getAppVersionName(App.getInstance());
        headers.put("v" , v);
        headers.put("c" , "1");
        // Connection: close asks the server to close the connection after each response, so
        // connections are not reused.
        headers.put("Connection" , "close");
        return headers;
    }

}
