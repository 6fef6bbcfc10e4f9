/*
 * Defines the getter and setter pairs a Realm proxy provides for a conversation record: a string
 * conversationId, two booleans isMuted and isDeleted, and a long sticyTime.
 */
package io.realm;

public interface ConversationStateBeanRealmProxyInterface {
    public String realmGet$conversationId();
    public void realmSet$conversationId(String value);
    public boolean realmGet$isMuted();
    public void realmSet$isMuted(boolean value);
    public boolean realmGet$isDeleted();
    public void realmSet$isDeleted(boolean value);
    public long realmGet$sticyTime();
    public void realmSet$sticyTime(long value);
}
