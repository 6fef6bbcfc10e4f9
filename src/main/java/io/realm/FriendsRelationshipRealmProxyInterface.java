/*
 * Defines the Realm proxy's getter and setter pairs for a record with a long id and two strings,
 * avatar and nickName.
 */
package io.realm;

public interface FriendsRelationshipRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$avatar();
    public void realmSet$avatar(String value);
    public String realmGet$nickName();
    public void realmSet$nickName(String value);
}
