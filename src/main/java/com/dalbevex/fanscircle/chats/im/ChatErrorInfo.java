/*
 * Turns an AVIMException into a Chinese message for users, or returns null when there is no
 * exception or its code has no mapping. Code 4402 is resolved a second time, by its app code,
 * through getAPPErrorInfo.
 */
package com.dalbevex.fanscircle.chats.im;

import com.avos.avoscloud.im.v2.AVIMException;

public class ChatErrorInfo {

    public static String getErrorInfo(AVIMException e) {
        if (e == null) {
            return null;
        }
        String msg = null;

        // Codes 4312 and 4401 share one text, so 4401 returns the same message as 4312. An
        // unlisted code such as 4000 falls to default and returns null.
        switch (e.getCode()) {
            case 4109:
                msg = "消息内容长度超限";
                break;
            case 4310:
                msg = "拉取消息超时";
                break;
            case 4312:
            case 4401:
                msg = "您已不在该群中";
                break;
            case 4402:
                msg = getAPPErrorInfo(e);
                break;
            default:
                break;
        }
        return msg;
    }

    private static String getAPPErrorInfo(AVIMException e) {
        // Rechecks the code, so it returns null for anything except 4402. App codes outside 10001
        // to 10005 also give null.
        if (e == null || e.getCode() != 4402) {
            return null;
        }
        String msg = null;

        switch (e.getAppCode()) {
            case 10001:
                msg = "该群已经解散";
                break;
            case 10002:
                msg = "您已被禁言";
                break;
            case 10003:
                msg = "您已经将对方拉黑";
                break;
            case 10004:
                msg = "对方已经将您拉黑";
                break;
            case 10005:
                msg = "对方已经不是您的好友";
                break;
            default:
                break;
        }

        return msg;
    }
}
