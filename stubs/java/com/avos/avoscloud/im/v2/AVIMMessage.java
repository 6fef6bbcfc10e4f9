// Stand-in for the LeanCloud SDK's AVIMMessage, which no registry serves: a message with its
// content, sender, time, id, conversation and status. It goes through Intents as a Parcelable; the
// parcel holds the content, and reading it rebuilds the typed class through AVIMMessageManager.
package com.avos.avoscloud.im.v2;

import android.os.Parcel;
import android.os.Parcelable;

public class AVIMMessage implements Parcelable {

    /**
     * Only four states here, while LeanCloud's own enum also has AVIMMessageStatusReceipt, for a
     * message the other side has received, so code written against this stub can never see or set
     * that state.
     */
    public enum AVIMMessageStatus {
        AVIMMessageStatusNone,
        AVIMMessageStatusSending,
        AVIMMessageStatusSent,
        AVIMMessageStatusFailed
    }

    /** In: received from another member; Out: sent by the client that holds it. */
    public enum AVIMMessageIOType {
        AVIMMessageIOTypeIn,
        AVIMMessageIOTypeOut
    }

    private String content;
    private String from;
    private long timestamp;
    private String messageId;
    private String conversationId;
    private AVIMMessageStatus status = AVIMMessageStatus.AVIMMessageStatusNone;
    private AVIMMessageIOType ioType = AVIMMessageIOType.AVIMMessageIOTypeOut;

    public AVIMMessage() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public AVIMMessageStatus getMessageStatus() {
        return status;
    }

    public void setMessageStatus(AVIMMessageStatus status) {
        this.status = status;
    }

    public AVIMMessageIOType getMessageIOType() {
        return ioType;
    }

    String getConversationId() {
        return conversationId;
    }

    void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    void setMessageIOType(AVIMMessageIOType ioType) {
        this.ioType = ioType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getContent());
        dest.writeString(from);
        dest.writeLong(timestamp);
        dest.writeString(messageId);
        dest.writeString(conversationId);
        dest.writeString(status == null ? null : status.name());
        dest.writeString(ioType == null ? null : ioType.name());
    }

    public static final Creator<AVIMMessage> CREATOR = new Creator<AVIMMessage>() {
        @Override
        public AVIMMessage createFromParcel(Parcel source) {
            AVIMMessage message = AVIMMessageManager.rebuild(source.readString());
            message.from = source.readString();
            message.timestamp = source.readLong();
            message.messageId = source.readString();
            message.conversationId = source.readString();
            String status = source.readString();
            message.status = status == null ? null : AVIMMessageStatus.valueOf(status);
            String ioType = source.readString();
            message.ioType = ioType == null ? null : AVIMMessageIOType.valueOf(ioType);
            return message;
        }

        @Override
        public AVIMMessage[] newArray(int size) {
            return new AVIMMessage[size];
        }
    };
}
