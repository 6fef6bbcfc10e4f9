/*
 * Unwraps successful JSON envelopes. For a 2xx response the body is parsed as a Resp and replaced
 * by the JSON of its data field alone, keeping the original content type.
 */
package com.dalbevex.fanscircle.network.interceptors;

import com.alibaba.fastjson.JSON;
import com.dalbevex.fanscircle.network.Resp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RespInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.isSuccessful()) {
            Resp<String> resp = JSON.parseObject(response.body().string(), Resp.class);
            if (null != resp) {
                // Downstream converters therefore see only the data payload, not the envelope
                // around it.
                ResponseBody newbody = ResponseBody.create(response.body().contentType(), JSON.toJSONString(resp.data));
                response = response.newBuilder().body(newbody).build();
            }
        }
        return response;
    }
}
