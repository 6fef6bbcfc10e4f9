/*
 * Stores, per logged-in user id, the version number of the locally held friends list. The key is
 * loginUid, so each account has its own single row.
 */
package com.dalbevex.fanscircle.bean.im;

import io.realm.FriendsVersionBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The version of the friends list held locally, per logged-in user.
 */
public class FriendsVersionBean extends RealmObject implements FriendsVersionBeanRealmProxyInterface {

    private int versionId;
    /**
     * loginUid is the key, not versionId; versionId is a plain int that can repeat across users.
     */
    @PrimaryKey
    private long loginUid;

    public int getVersionId() {
        return realmGet$versionId();
    }

    public void setVersionId(int versionId) {
        realmSet$versionId(versionId);
    }

    public long getLoginUid() {
        return realmGet$loginUid();
    }

    public void setLoginUid(long loginUid) {
        realmSet$loginUid(loginUid);
    }

    @Override
    public int realmGet$versionId() {
        return versionId;
    }

    @Override
    public void realmSet$versionId(int value) {
        this.versionId = value;
    }

    @Override
    public long realmGet$loginUid() {
        return loginUid;
    }

    @Override
    public void realmSet$loginUid(long value) {
        this.loginUid = value;
    }
}
