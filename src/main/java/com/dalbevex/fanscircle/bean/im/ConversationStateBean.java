/*
 * Stores one conversation's local settings in Realm, keyed by conversationId. Every getter and
 * setter goes through the realmGet$/realmSet$ pair, which a Realm proxy overrides for managed
 * objects. On an unmanaged instance the pair reads and writes the fields directly.
 */
package com.dalbevex.fanscircle.bean.im;

import io.realm.ConversationStateBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Local state of one conversation: pinned time (0 = not pinned), muted and deleted flags.
 */
public class ConversationStateBean extends RealmObject implements ConversationStateBeanRealmProxyInterface {

    /**
     * Primary key, so Realm holds at most one state row per conversation id.
     */
    @PrimaryKey
    private String conversationId;
    private boolean isMuted;
    private boolean isDeleted;
    /**
     * Spelled sticyTime throughout; the Realm column takes the field name, so renaming it changes
     * the stored schema.
     */
    private long sticyTime;

    public String getConversationId() {
        return realmGet$conversationId();
    }

    public void setConversationId(String conversationId) {
        realmSet$conversationId(conversationId);
    }

    public boolean isMuted() {
        return realmGet$isMuted();
    }

    public void setIsMuted(boolean isMuted) {
        realmSet$isMuted(isMuted);
    }

    public boolean isDeleted() {
        return realmGet$isDeleted();
    }

    public void setIsDeleted(boolean isDeleted) {
        realmSet$isDeleted(isDeleted);
    }

    public long getSticyTime() {
        return realmGet$sticyTime();
    }

    public void setSticyTime(long sticyTime) {
        realmSet$sticyTime(sticyTime);
    }

    /**
     * The getters and setters above call these overrides; each pair must keep reading and writing
     * its own field.
     */
    @Override
    public String realmGet$conversationId() {
        return conversationId;
    }

    @Override
    public void realmSet$conversationId(String value) {
        this.conversationId = value;
    }

    @Override
    public boolean realmGet$isMuted() {
        return isMuted;
    }

    @Override
    public void realmSet$isMuted(boolean value) {
        this.isMuted = value;
    }

    @Override
    public boolean realmGet$isDeleted() {
        return isDeleted;
    }

    @Override
    public void realmSet$isDeleted(boolean value) {
        this.isDeleted = value;
    }

    @Override
    public long realmGet$sticyTime() {
        return sticyTime;
    }

    @Override
    public void realmSet$sticyTime(long value) {
        this.sticyTime = value;
    }
}
