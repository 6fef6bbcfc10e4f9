// Stand-in for the LeanCloud SDK's AVIMClientStatusCallback, which no registry serves:
// a client's status.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMClient;

public abstract class AVIMClientStatusCallback {

    public abstract void done(AVIMClient.AVIMClientStatus status);
}
