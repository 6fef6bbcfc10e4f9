/*
 * Holds one collected message; two beans are equal when their ids match, whatever the other fields
 * hold.
 */
package com.dalbevex.fanscircle.bean.im;

/**
 * A collected message: its content JSON, the original message id and when it was collected.
 */
public class CollectMsgBean {
    public long id;
    public String content;
    public long createTime;
    public String msgId;

    /** The same collected message, whichever answer (list or search) the bean came from. */
    @Override
    public boolean equals(Object o) {
        return o instanceof CollectMsgBean && ((CollectMsgBean) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds both halves of the id: id 4294967296 gives 4294967297, which casts to the int 1.
        return (int) (id ^ (id >>> 32));
    }
}
