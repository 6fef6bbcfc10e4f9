/*
 * Stored in Realm and keyed by the request id, not by friendId, so two requests from the same user
 * are separate rows. Its accessors read and write the fields directly, with no realmGet$/realmSet$
 * layer.
 */
package com.dalbevex.fanscircle.bean.im;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A friend request: its id, the requesting user (friendId, nickName, avatar) and whether it was
 * handled.
 */
public class NewFriendBean extends RealmObject {

    @PrimaryKey
    private long id;
    /**
     * The requesting user's id; it may repeat across rows.
     */
    private long friendId;
    private String nickName;
    private String avatar;
    /**
     * Starts false on a new bean.
     */
    private boolean handled;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFriendId() {
        return friendId;
    }

    public void setFriendId(long friendId) {
        this.friendId = friendId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
