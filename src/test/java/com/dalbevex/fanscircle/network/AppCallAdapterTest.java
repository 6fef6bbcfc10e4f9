/*
 * Exercises the app's Retrofit stack against a JDK HttpServer on a free local port. api builds
 * Retrofit with RespInterceptor, AppCallAdapterFactory and fastjson's converter; serve answers
 * /star with a fixed status and body. call enqueues the request and pumps the main looper until a
 * callback fills body or failure. The tests check how the code/message/data envelope is unwrapped,
 * how error statuses, unreadable bodies and refused connections become a Resp, and that
 * LogInterceptor passes a body containing a percent sign.
 */
package com.dalbevex.fanscircle.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.dalbevex.fanscircle.bean.StarBean;
import com.dalbevex.fanscircle.network.calladapter.AppCall;
import com.dalbevex.fanscircle.network.calladapter.AppCallAdapterFactory;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.network.interceptors.LogInterceptor;
import com.dalbevex.fanscircle.network.interceptors.RespInterceptor;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;

/**
 * The app's call stack (AppCallAdapterFactory, RespInterceptor, fastjson's converter) and its
 * LogInterceptor against a local HTTP endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCallAdapterTest {

    interface Api {
        /**
         * The AppCall return type is what AppCallAdapterFactory adapts, and StarBean is the type
         * that data is parsed into.
         */
        @GET("star")
        AppCall<StarBean> star();
    }

    /**
     * Started by serve and stopped in stop. Tests that never call serve leave it null.
     */
    private HttpServer server;
    private StarBean body;
    private Resp failure;
    private int failureCode;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private Api api(int port) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RespInterceptor()).build();
        return new Retrofit.Builder().baseUrl("http://127.0.0.1:" + port + "/").client(client)
                .addCallAdapterFactory(new AppCallAdapterFactory())
                .addConverterFactory(new Retrofit2ConverterFactory())
                .build().create(Api.class);
    }

    private int serve(final int status, final String json) throws Exception {
        // Port 0 makes the system choose a free port, which is read back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/star", exchange -> {
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The length is the UTF-8 byte count, not the character count, so bodies with Chinese
            // text get the right Content-Length.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server.getAddress().getPort();
    }

    private void call(Api api) throws InterruptedException {
        // Only failureCode is reset here. body and failure rely on each test making one call on a
        // fresh instance.
        failureCode = 0;
        api.star().enqueue(new AppCallBack<StarBean>() {
            @Override
            public void onSuccess(Call<StarBean> call, Response<StarBean> response) {
                body = response.body();
            }

            @Override
            public void onFailure(Call<StarBean> call, Resp resp, int httpCode) {
                failure = resp;
                failureCode = httpCode;
            }
        });
        // Waits up to 10 seconds, idling the main looper on each pass so callbacks posted to it
        // can run.
        long end = System.currentTimeMillis() + 10000;
        while (body == null && failure == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void envelopeIsUnwrappedIntoTheDeclaredType() throws Exception {
        // data must be parsed into StarBean with id 7 and name "Star", and no failure reported.
        call(api(serve(200, "{\"code\":0,\"message\":\"ok\",\"data\":{\"id\":7,\"name\":\"Star\"}}")));
        assertNull(failure);
        assertEquals(7, body.id);
        assertEquals("Star", body.name);
    }

    @Test
    public void errorBodyMessageReachesOnFailure() throws Exception {
        // A 403 with a JSON body must reach onFailure with the HTTP status and the body's own code
        // and message.
        call(api(serve(403, "{\"code\":1003,\"message\":\"无权限\"}")));
        assertNull(body);
        assertEquals(403, failureCode);
        assertEquals(1003, failure.code);
        assertEquals("无权限", failure.message);
    }

    @Test
    public void unreadableErrorBodyStillGivesAResp() throws Exception {
        // A non-JSON 500 body must still produce a Resp, with code 200000.
        call(api(serve(500, "<html>oops</html>")));
        assertEquals(500, failureCode);
        assertEquals(200000, failure.code);
    }

    @Test
    public void refusedConnectionReachesOnFailure() throws Exception {
        int port;
        // Binds a free port and closes it at once, so nothing listens there and the connection is
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        call(api(port));
        // For a refused connection, onFailure must get httpCode -100, code -1001 and that message.
        assertEquals(-100, failureCode);
        assertEquals(-1001, failure.code);
        assertEquals("连接服务器失败", failure.message);
    }

    /**
     * Uses LogInterceptor alone with a plain OkHttp call. Logging "100% sure" must not fail, and
     * the request must come back with 200.
     */
    @Test
    public void textBodyWithAPercentSignIsLoggedAndSent() throws Exception {
        int port = serve(200, "{\"code\":0,\"message\":\"ok\",\"data\":{}}");
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LogInterceptor()).build();
        Request request = new Request.Builder().url("http://127.0.0.1:" + port + "/star")
                .post(RequestBody.create(MediaType.parse("text/plain"), "100% sure")).build();
        assertEquals(200, client.newCall(request).execute().code());
    }
}
