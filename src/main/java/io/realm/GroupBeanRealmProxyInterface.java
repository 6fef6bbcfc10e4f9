/*
 * Defines the Realm proxy's getter and setter pairs for a group record: a long id and the strings
 * title, description, avatar and convId.
 */
package io.realm;

public interface GroupBeanRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$avatar();
    public void realmSet$avatar(String value);
    public String realmGet$convId();
    public void realmSet$convId(String value);
}
