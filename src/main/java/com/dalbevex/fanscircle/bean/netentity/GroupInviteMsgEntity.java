/*
 * Plain public fields for one invite record: ids, user nick name and avatar, group title, creation
 * time and conversation id.
 */
package com.dalbevex.fanscircle.bean.netentity;

public class GroupInviteMsgEntity {
    public long id;
    public long userId;
    public String nickName;
    public String avatar;
    public long groupId;
    public String title;
    public long createTime;
    public String convId;
}
