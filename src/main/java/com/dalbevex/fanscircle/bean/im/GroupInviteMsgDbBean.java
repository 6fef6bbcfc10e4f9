/*
 * Stores a group invite in Realm and translates between it and the network GroupInviteMsgEntity.
 * convert2DbBean and conver2DbBeans build unmanaged beans from the server's data for saving, and
 * convert2NetBean turns a stored bean back into an entity. Two fields carry different names on
 * each side, so the mapping is written out by hand.
 */
package com.dalbevex.fanscircle.bean.im;

import com.dalbevex.fanscircle.bean.netentity.GroupInviteMsgEntity;

import io.realm.GroupInviteMsgDbBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

/**
 * A group invite as stored locally; converts to and from the server's GroupInviteMsgEntity.
 */
public class GroupInviteMsgDbBean extends RealmObject implements GroupInviteMsgDbBeanRealmProxyInterface {

    /**
     * Primary key taken from the entity's id, so saving the same invite again targets one row.
     */
    @PrimaryKey
    private long id;
    private long uid;
    private long groupId;
    private String groupName;
    private String avatar;
    private String nickName;

    public long getUid() {
        return realmGet$uid();
    }

    public long getGroupId() {
        return realmGet$groupId();
    }

    /**
     * Reads through realmGet$, so it works on managed and unmanaged beans alike; uid becomes
     * userId and groupName becomes title. bean must not be null.
     */
    public static GroupInviteMsgEntity convert2NetBean(GroupInviteMsgDbBean bean) {
        GroupInviteMsgEntity entity = new GroupInviteMsgEntity();
        entity.id = bean.realmGet$id();
        entity.userId = bean.realmGet$uid();
        entity.groupId = bean.realmGet$groupId();
        entity.title = bean.realmGet$groupName();
        entity.avatar = bean.realmGet$avatar();
        entity.nickName = bean.realmGet$nickName();
        return entity;
    }

    /**
     * The new bean stays unmanaged until the caller copies it into Realm; title becomes groupName
     * and userId becomes uid, so convert2NetBean(convert2DbBean(e)) gives back all six fields.
     */
    public static GroupInviteMsgDbBean convert2DbBean(GroupInviteMsgEntity entity) {
        GroupInviteMsgDbBean bean = new GroupInviteMsgDbBean();
        bean.realmSet$id(entity.id);
        bean.realmSet$uid(entity.userId);
        bean.realmSet$groupId(entity.groupId);
        bean.realmSet$groupName(entity.title);
        bean.realmSet$avatar(entity.avatar);
        bean.realmSet$nickName(entity.nickName);
        return bean;
    }

    /**
     * Keeps the input order and returns an empty list for an empty input; a null list throws
     * NullPointerException.
     */
    public static List<GroupInviteMsgDbBean> conver2DbBeans(List<GroupInviteMsgEntity> entities) {
        List<GroupInviteMsgDbBean> beans = new ArrayList<>();
        for (GroupInviteMsgEntity entity : entities) {
            beans.add(convert2DbBean(entity));
        }
        return beans;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(long value) {
        this.id = value;
    }

    @Override
    public long realmGet$uid() {
        return uid;
    }

    @Override
    public void realmSet$uid(long value) {
        this.uid = value;
    }

    @Override
    public long realmGet$groupId() {
        return groupId;
    }

    @Override
    public void realmSet$groupId(long value) {
        this.groupId = value;
    }

    @Override
    public String realmGet$groupName() {
        return groupName;
    }

    @Override
    public void realmSet$groupName(String value) {
        this.groupName = value;
    }

    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public void realmSet$avatar(String value) {
        this.avatar = value;
    }

    @Override
    public String realmGet$nickName() {
        return nickName;
    }

    @Override
    public void realmSet$nickName(String value) {
        this.nickName = value;
    }
}
