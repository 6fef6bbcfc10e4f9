/*
 * Signs a request by joining the timestamp and the access token with "&" and passing that string
 * to StringUtil.stringToMD5, so the same two inputs always give the same signature.
 */
package com.dalbevex.fanscircle.network;

import com.dalbevex.fanscircle.utils.StringUtil;

/**
 * The request signature sent as the "token" header: a digest of the timestamp and the access
 * token, which the server computes again to check the request.
 */
public class NativeUtil {

    public static String getT(String timestamp, String accessToken) {
        return StringUtil.stringToMD5(timestamp + "&" + accessToken);
    }
}
