/*
 * Stores in Realm the last message known for each conversation, so the conversation list can show
 * it. Rows are keyed by convId. The accessors route through realmGet$/realmSet$, so a managed
 * Realm proxy can serve them from the database.
 */
package com.dalbevex.fanscircle.bean.im;

import io.realm.LastMsgBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The last message of a conversation, as the conversation list shows it.
 */
public class LastMsgBean extends RealmObject implements LastMsgBeanRealmProxyInterface {

    /**
     * Primary key: at most one last message per conversation id.
     */
    @PrimaryKey
    private String convId;
    private String msgContent;
    private long lastMsgTime;
    /**
     * The sender's id is kept as a String, unlike the long ids used in the other beans here.
     */
    private String msgFromUid;

    public String getConvId() {
        return realmGet$convId();
    }

    public void setConvId(String convId) {
        realmSet$convId(convId);
    }

    public String getMsgContent() {
        return realmGet$msgContent();
    }

    public void setMsgContent(String msgContent) {
        realmSet$msgContent(msgContent);
    }

    public long getLastMsgTime() {
        return realmGet$lastMsgTime();
    }

    public void setLastMsgTime(long lastMsgTime) {
        realmSet$lastMsgTime(lastMsgTime);
    }

    public String getMsgFromUid() {
        return realmGet$msgFromUid();
    }

    public void setMsgFromUid(String msgFromUid) {
        realmSet$msgFromUid(msgFromUid);
    }

    /**
     * The public accessors call these; on an unmanaged bean they touch the fields directly.
     */
    @Override
    public String realmGet$convId() {
        return convId;
    }

    @Override
    public void realmSet$convId(String value) {
        this.convId = value;
    }

    @Override
    public String realmGet$msgContent() {
        return msgContent;
    }

    @Override
    public void realmSet$msgContent(String value) {
        this.msgContent = value;
    }

    @Override
    public long realmGet$lastMsgTime() {
        return lastMsgTime;
    }

    @Override
    public void realmSet$lastMsgTime(long value) {
        this.lastMsgTime = value;
    }

    @Override
    public String realmGet$msgFromUid() {
        return msgFromUid;
    }

    @Override
    public void realmSet$msgFromUid(String value) {
        this.msgFromUid = value;
    }
}
