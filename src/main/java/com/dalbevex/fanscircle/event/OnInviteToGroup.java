/*
 * Wraps the GroupInviteMsgEntity of a group invitation in a single public field set at
 * construction.
 */
package com.dalbevex.fanscircle.event;

import com.dalbevex.fanscircle.bean.netentity.GroupInviteMsgEntity;

public class OnInviteToGroup {

    public GroupInviteMsgEntity entity;

    public OnInviteToGroup(GroupInviteMsgEntity entity) {
        this.entity = entity;
    }
}
