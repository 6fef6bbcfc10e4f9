// Stand-in for the LeanCloud SDK's AVIMConversationCallback, which no registry serves:
// the result of sending a message.
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCallback {

    public abstract void done(AVIMException e);
}
