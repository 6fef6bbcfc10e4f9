/*
 * Serializable bean for one weibo entry of a user, with link, thumbnail, title, click count,
 * publish time and description.
 */
package com.dalbevex.fanscircle.bean;

import java.io.Serializable;

public class UserWeiBoBean extends BaseBean implements Serializable {

    //微博ID
    public long id;
    //微博url
    public String url;
    //微博小图
    public String thumbnail;
    //微博标题
    public String title;
    //点击数
    public int clickCount;
    //发布时间
    public long createTime;
    // 描述
    public String description;

}
