/*
 * An OkHttp interceptor that logs each request and its response through Logger under the NetLog
 * tag, at a level that can be changed at runtime. NONE logs nothing. BODY adds the request body
 * and FULL also adds headers. The response is logged at every level except NONE. Its body is
 * buffered in full and each log call reads from a clone, so the caller still receives the whole
 * body.
 */
package com.dalbevex.fanscircle.network.interceptors;

import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpEngine;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 网络日志拦截器
 */
public class LogInterceptor implements Interceptor {
    public LogInterceptor() {
    }

    private static final String TAG = "NetLog";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Marker annotation with no members; it documents that an int is meant to be NONE, BODY or
     * FULL but enforces nothing.
     */
    public @interface Level {
    }

    public static final int NONE = 0;
    public static final int BODY = 1;
    public static final int FULL = 2;

    /**
     * volatile so that a setLevel call from another thread is seen by the next intercept; FULL is
     * the default.
     */
    @Level
    private volatile int level = FULL;

    /**
     * Change the level at which this interceptor logs.
     */
    public LogInterceptor setLevel(@Level int level) {
        this.level = level;
        return this;

    }
    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder().build();
        if (level == NONE) {
            return chain.proceed(request);
        }

        // logBody governs only the request body. An unlisted value such as 3 logs neither headers
        // nor request body, but still logs the markers and the response.
        boolean logBody = level == BODY || level == FULL;
        boolean logHeaders = level == FULL;

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;


        if (logHeaders) {
            Headers headers = request.headers();

            Logger.t(TAG).d("----REQUEST HEADERS START");
             for (int i = 0, count = headers.size(); i < count; i++) {
                 String name ="      "+ headers.name(i);
                 // Content-Type and Content-Length are skipped in this loop; the content type is
                 // taken from the RequestBody just after.
                 if (!"Content-Type".equalsIgnoreCase(headers.name(i)) && !"Content-Length".equalsIgnoreCase(headers.name(i))) {
                     Logger.t(TAG).d(name + ": " + headers.value(i));
                 }
             }
            if (requestBody != null&&requestBody.contentType()!=null) {
                Logger.t(TAG).d("     body content-type" + requestBody.contentType().toString());
            }
            Logger.t(TAG).d("----REQUEST HEADERS END");
        }

        if (!logBody || !hasRequestBody) {
            Logger.t(TAG).d("REQUEST END "+ request.method());
        } else if (bodyEncoded(request.headers())) {
            Logger.t(TAG).d("REQUEST END "+ request.method() + " (encoded body omitted)");
        } else {
            if(requestBody instanceof MultipartBody){
                Logger.t(TAG).d("MultipartBody can not print params");
            }else{
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                // The charset comes from the body's content type and defaults to UTF-8 when the
                // type names none. For example, application/json with no charset parameter decodes
                // as UTF-8.
                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                }
                String encodeParams=buffer.readString(charset);
                // Decoding makes form parameters readable. Other bodies are not URL encoded (a
                // lone '%' in them would make decode throw), so they are logged as they are.
                String decodeParmas = requestBody instanceof FormBody ? URLDecoder.decode(encodeParams, "UTF-8") : encodeParams;
                Logger.t(TAG).d("encodeParams : "+encodeParams);
                Logger.t(TAG).d("decodeParmas : "+decodeParmas);
            }
            // contentLength is -1 when the body does not know its length, which then prints as
            // "-1-byte body".
            Logger.t(TAG).d("REQUEST END "+ request.method() + " (" + requestBody.contentLength() + "-byte body)");
        }

        long startNs = System.nanoTime();
        Response response = chain.proceed(request);
        // tookMs spans everything later in the chain, including the network round trip, but not
        // the request logging above.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        // A length of -1, such as a chunked response, prints as unknown-length. The size is added
        // to the start line only when headers are not being logged.
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        Logger.t(TAG).d("RESPONSE START " + response.code() + ' ' + response.message() + ' '
                + response.request().url() + " (" + tookMs + "ms" + (!logHeaders ? ", " + bodySize + " body" : "") + ')');

        if (logHeaders) {
            Logger.t(TAG).d("----RESPONSE HEADERS START");
            Headers headers = response.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                Logger.t(TAG).d("      " + headers.name(i) + ": " + headers.value(i));
            }
            Logger.t(TAG).d("----RESPONSE HEADERS END");
        }

        // hasBody decides from the request method, status and length headers whether any body is
        // expected; when none is, only the end marker is logged.
        if (!HttpEngine.hasBody(response)) {
            Logger.t(TAG).d("RESPONSE END HTTP");
        } else  if (bodyEncoded(response.headers())) {
            Logger.t(TAG).d("RESPONSE END HTTP (encoded body omitted)");
        } else {
            BufferedSource source = responseBody.source();
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            // This is the source's own buffer. Reading it directly would consume the body the
            // caller still needs, which is why every log call below reads from clone().
            Buffer buffer = source.buffer();

            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    // An unknown charset name in the Content-Type makes charset() throw. Logging
                    // then stops and the response is returned with its body unread.
                    charset = contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {
                    Logger.t(TAG).d("Couldn't decode the response body; charset is likely malformed.");
                    Logger.t(TAG).d("RESPONSE END HTTP");

                    return response;
                }
            }
            // contentLength is the header value read earlier: 0 skips printing, while -1 (unknown)
            // still prints the buffered text.
            if (contentLength != 0) {
                // The printer is chosen by substring of the content type, checking xml before
                // json. For example, application/json;charset=utf-8 goes to Logger.json, and
                // anything else goes through Logger.wtf.
                if(contentType!=null&&contentType.toString().contains("xml")){
                    Logger.t(TAG).xml(buffer.clone().readString(charset));
                }else if(contentType!=null&&contentType.toString().contains("json")){
                    Logger.t(TAG).json(buffer.clone().readString(charset));
                }else{
                    Logger.t(TAG).wtf(buffer.clone().readString(charset));
                }
            }
            // buffer.size() counts the bytes actually buffered, so it gives a real size even when
            // the header length was -1.
            Logger.t(TAG).d("RESPONSE END HTTP (" + buffer.size() + "-byte body)");
        }
        return response;
    }

    /**
     * Compared case-insensitively; a missing Content-Encoding header counts as not encoded.
     */
    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }
}
