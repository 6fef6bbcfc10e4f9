/*
 * Plain holder; content stays raw JSON text for the caller to parse.
 */
package com.dalbevex.fanscircle.bean.im;

/**
 * The pinned message of a group: its time, message content JSON and message id.
 */
public class StickyMessageBean {
    public long groupId;
    public long stickTime;
    public String content;
    public String msgId;
}
