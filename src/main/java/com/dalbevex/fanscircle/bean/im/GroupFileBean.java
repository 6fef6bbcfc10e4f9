/*
 * Plain holder; size and createTime are raw longs that are converted nowhere here.
 */
package com.dalbevex.fanscircle.bean.im;

/**
 * A file in a group's cloud disk.
 */
public class GroupFileBean {
    public long id;
    public String name;
    public String url;
    public long size;
    public long createTime;
}
