/*
 * Builds a Resp holding only an error code and message, leaving data null.
 */
package com.dalbevex.fanscircle.network;

public class RespHelper {
    public static Resp generateResp(int errorCode, String errorMsg) {
        Resp resp = new Resp<>();
        resp.code = errorCode;
        resp.message = errorMsg;

        return resp;
    }
}
