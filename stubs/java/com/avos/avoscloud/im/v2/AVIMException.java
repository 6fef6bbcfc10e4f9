// Stand-in for the LeanCloud SDK's AVIMException, which no registry serves: an IM error with the
// service's code and the app's own code (used with code 4402).
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.AVException;

public class AVIMException extends AVException {

    private final int appCode;

    public AVIMException(int code, int appCode, String message) {
        super(code, message);
        this.appCode = appCode;
    }

    public int getAppCode() {
        return appCode;
    }
}
