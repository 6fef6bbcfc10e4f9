package com.dalbevex.fanscircle.chats.im;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.im.v2.AVIMMessageField;
import com.avos.avoscloud.im.v2.AVIMMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.dalbevex.fanscircle.bean.UserWeiBoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * A post sent into a group chat: the text is its title, the attr "post" the post itself.
 */
@AVIMMessageType(type = 1)
public class MsgPost extends AVIMTypedMessage {

    @AVIMMessageField(name = "_lctext")
    private String text;
    @AVIMMessageField(name = "_lcattrs")
    private Map<String, Object> attrs;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The live attribute map, made on first use.
     */
    public Map<String, Object> getAttrs() {
        if (attrs == null) {
            attrs = new HashMap<>();
        }
        return attrs;
    }

    public void setAttrs(Map<String, Object> attrs) {
        this.attrs = attrs;
    }

    /**
     * The attr "post" as a UserWeiBoBean, or null when it is missing.
     */
    public UserWeiBoBean getPostBean() {
        Object post = getAttrs().get("post");
        return post == null ? null : JSON.parseObject(JSON.toJSONString(post), UserWeiBoBean.class);
    }
}
