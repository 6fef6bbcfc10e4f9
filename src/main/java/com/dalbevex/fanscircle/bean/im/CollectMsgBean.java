package com.dalbevex.fanscircle.bean.im;

/**
 * A collected message: its content JSON, the original message id and when it was collected.
 */
public class CollectMsgBean {
    public long id;
    public String content;
    public long createTime;
    public String msgId;
}
