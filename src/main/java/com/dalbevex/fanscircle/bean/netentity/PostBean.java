/*
 * A title plus an ordered list of PostContent blocks.
 */
package com.dalbevex.fanscircle.bean.netentity;

import java.util.List;

public class PostBean {
    public String title;
    public List<PostContent> contents;
}
