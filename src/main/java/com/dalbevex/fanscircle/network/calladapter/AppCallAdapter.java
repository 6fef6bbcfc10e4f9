/*
 * Wraps a Retrofit Call so its asynchronous outcome reaches an AppCallBack as success or failure.
 * In enqueue, HTTP 200 goes to goSuccess. Any other status has its error body parsed into a Resp.
 * Transport failures become a Resp with code -1001 and httpCode -100. goSuccess and goError move
 * onto the callback executor when there is one, otherwise they call back on the thread that
 * delivered the Retrofit result; the other methods pass straight to the wrapped call.
 */
package com.dalbevex.fanscircle.network.calladapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.RespHelper;

import java.io.IOException;
import java.net.ConnectException;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppCallAdapter<T> implements AppCall<T> {

    private final Call<T> call;
    private final Executor callbackExecutor;

    public AppCallAdapter(Call<T> call, Executor callbackExecutor) {
        this.call = call;
        this.callbackExecutor = callbackExecutor;
    }

    @Override
    public Response<T> execute() throws IOException {
        return call.execute();
    }

    @Override
    public void enqueue(final AppCallBack<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                int code = response.code();
                // Only exactly 200 counts as success. Another 2xx such as 204 takes the error
                // path, where Retrofit gives no error body, so the catch below leaves resp null
                // and the fallback is used.
                if (code == 200) {
                    goSuccess(callback, call, response, code);
                } else {
                    Resp resp = null;
                    try {
                        String respStr = response.errorBody().string();
                        resp = JSON.parseObject(respStr, Resp.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // goError must receive a Resp. The fallback carries code 200000 while the real
                    // HTTP status still goes out as httpCode: a 500 with an HTML page that fails
                    // to parse yields 200000 plus 500.
                    if (resp == null) {
                        resp = RespHelper.generateResp(200000, "服务器数据解析异常");
                    }
                    goError(callback, call, resp, code);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                /** 非服务器返回错误，根据异常创建错误码返回 */
                t.printStackTrace();
                // ConnectException is itself an IOException, so it must be tested first or it
                // would get the generic message. Every branch reports code -1001 and httpCode
                // -100; only the message differs.
                if (t instanceof ConnectException) {
                    goError(callback, call, RespHelper.generateResp(-1001, "连接服务器失败"), -100);
                } else if (t instanceof IllegalStateException) {
                    goError(callback, call, RespHelper.generateResp(-1001, "参数错误"), -100);
                } else if (t instanceof JSONException) {
                    goError(callback, call, RespHelper.generateResp(-1001, "服务器数据解析异常"), -100);
                } else if (t instanceof IOException) {
                    goError(callback, call, RespHelper.generateResp(-1001, "网络不太好"), -100);
                } else {
                    goError(callback, call, RespHelper.generateResp(-1001, "网络不太好"), -100);
                }

            }
        });
    }

    @Override
    public boolean isExecuted() {
        return call.isExecuted();
    }

    @Override
    public void cancel() {
        call.cancel();
    }

    @Override
    public boolean isCanceled() {
        return call.isCanceled();
    }

    @Override
    public AppCall<T> clone() {
        // A Retrofit call runs only once, so clone wraps a fresh copy of the underlying call and
        // keeps the same callback executor.
        return new AppCallAdapter<T>(call.clone(), callbackExecutor);
    }

    /**
     * With an executor, an exception thrown by onSuccess is caught and turned into onFailure with
     * code -100 and the real HTTP status. Without one, onSuccess is called directly and its
     * exceptions are not caught here. A null callback drops the result.
     */
    private void goSuccess(final AppCallBack<T> callback, final Call<T> call, final Response<T> response, final int httpCode) {
        if (callback != null) {
            if (callbackExecutor != null) {
                callbackExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onSuccess(call, response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Resp resp = RespHelper.generateResp(-100, "服务器数据解析异常");
                            callback.onFailure(call, resp, httpCode);
                        }

                    }
                });
            } else {
                callback.onSuccess(call, response);
            }
        }
    }

    private void goError(final AppCallBack<T> callback, final Call<T> call, final Resp resp, final int httpCode) {
        if (callback != null) {
            if (callbackExecutor != null) {
                callbackExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, resp, httpCode);
                    }
                });
            } else {
                callback.onFailure(call, resp, httpCode);
            }
        }
    }
}
