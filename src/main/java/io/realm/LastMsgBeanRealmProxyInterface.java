/*
 * Defines the Realm proxy's getter and setter pairs for a last-message record: the strings convId,
 * msgContent and msgFromUid, and a long lastMsgTime.
 */
package io.realm;

public interface LastMsgBeanRealmProxyInterface {
    public String realmGet$convId();
    public void realmSet$convId(String value);
    public String realmGet$msgContent();
    public void realmSet$msgContent(String value);
    public long realmGet$lastMsgTime();
    public void realmSet$lastMsgTime(long value);
    public String realmGet$msgFromUid();
    public void realmSet$msgFromUid(String value);
}
