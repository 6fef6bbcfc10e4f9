/*
 * Defines the Realm proxy's getter and setter pairs for a group invite record: the longs id, uid
 * and groupId, and the strings groupName, avatar and nickName.
 */
package io.realm;

public interface GroupInviteMsgDbBeanRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public long realmGet$uid();
    public void realmSet$uid(long value);
    public long realmGet$groupId();
    public void realmSet$groupId(long value);
    public String realmGet$groupName();
    public void realmSet$groupName(String value);
    public String realmGet$avatar();
    public void realmSet$avatar(String value);
    public String realmGet$nickName();
    public void realmSet$nickName(String value);
}
