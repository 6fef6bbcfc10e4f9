/*
 * Records one incoming voice message in Realm by msgId, along with its cid and its sender in from.
 * The values are read and written only through the realmGet$/realmSet$ methods, which have no
 * plain getters beside them.
 */
package com.dalbevex.fanscircle.bean.im;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * An incoming voice message not played yet (the red dot on its row).
 */
public class UnReadAudioMsg extends RealmObject {

    private String cid;
    /**
     * Primary key, so a message is recorded at most once.
     */
    @PrimaryKey
    private String msgId;
    private String from;

    public String realmGet$cid() {
        return cid;
    }

    public void realmSet$cid(String value) {
        this.cid = value;
    }

    public String realmGet$msgId() {
        return msgId;
    }

    public void realmSet$msgId(String value) {
        this.msgId = value;
    }

    public String realmGet$from() {
        return from;
    }

    public void realmSet$from(String value) {
        this.from = value;
    }
}
