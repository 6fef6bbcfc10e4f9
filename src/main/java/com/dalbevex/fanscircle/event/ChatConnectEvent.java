/*
 * Immutable notice of a chat connection change, carrying the connected flag and the AVIMClient it
 * concerns; no setters exist.
 */
package com.dalbevex.fanscircle.event;

import com.avos.avoscloud.im.v2.AVIMClient;

public class ChatConnectEvent {
    private boolean isConnect;//是否连结
    private AVIMClient client;//链接的客户端

    public ChatConnectEvent(boolean isConnect, AVIMClient client) {
        this.isConnect = isConnect;
        this.client = client;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public AVIMClient getClient() {
        return client;
    }
}
