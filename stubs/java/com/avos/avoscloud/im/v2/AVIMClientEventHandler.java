// Stand-in for the LeanCloud SDK's AVIMClientEventHandler, which no registry serves: told when the
// hub pauses, resumes or kicks a client (AVIMHub.setClientStatus / kickClient).
package com.avos.avoscloud.im.v2;

public abstract class AVIMClientEventHandler {

    public abstract void onConnectionPaused(AVIMClient client);

    public abstract void onConnectionResume(AVIMClient client);

    public abstract void onClientOffline(AVIMClient client, int code);
}
