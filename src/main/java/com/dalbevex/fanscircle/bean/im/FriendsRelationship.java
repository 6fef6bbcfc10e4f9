/*
 * Stores one friend locally in Realm, keyed by the friend's id, with only what a list row shows:
 * avatar and nick name. The public getters and setters route through the realmGet$/realmSet$
 * accessors, so a managed Realm proxy can serve them from the database.
 */
package com.dalbevex.fanscircle.bean.im;

import io.realm.FriendsRelationshipRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One friend of the logged-in user, with the name and avatar shown for it.
 */
public class FriendsRelationship extends RealmObject implements FriendsRelationshipRealmProxyInterface {

    /**
     * Primary key, so each friend id appears at most once.
     */
    @PrimaryKey
    private long id;
    private String avatar;
    private String nickName;

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public String getAvatar() {
        return realmGet$avatar();
    }

    public void setAvatar(String avatar) {
        realmSet$avatar(avatar);
    }

    public String getNickName() {
        return realmGet$nickName();
    }

    public void setNickName(String nickName) {
        realmSet$nickName(nickName);
    }

    /**
     * These realmGet$/realmSet$ pairs back the public accessors; on an unmanaged object they
     * simply read and write the fields.
     */
    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(long value) {
        this.id = value;
    }

    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public void realmSet$avatar(String value) {
        this.avatar = value;
    }

    @Override
    public String realmGet$nickName() {
        return nickName;
    }

    @Override
    public void realmSet$nickName(String value) {
        this.nickName = value;
    }
}
