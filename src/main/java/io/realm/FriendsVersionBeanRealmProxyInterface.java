/*
 * Declares the versionId (int) and loginUid (long) accessors that FriendsVersionBeanRealmProxy
 * implements over table rows.
 */
package io.realm;

public interface FriendsVersionBeanRealmProxyInterface {
    public int realmGet$versionId();
    public void realmSet$versionId(int value);
    public long realmGet$loginUid();
    public void realmSet$loginUid(long value);
}
