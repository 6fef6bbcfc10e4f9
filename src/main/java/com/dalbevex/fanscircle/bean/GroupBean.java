/*
 * Group record stored with Realm and also Serializable. Only id, title, description, avatar and
 * convId are persisted, while the @Ignore fields hold server data on the current object only. The
 * realmGet$/realmSet$ methods read and write the fields directly for the proxy interface. The
 * owner and admin helpers all scan admins, where a user's type 1 marks the owner.
 */
package com.dalbevex.fanscircle.bean;

import io.realm.GroupBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupBean extends RealmObject implements Serializable, GroupBeanRealmProxyInterface {

    /**
     * Primary key, so Realm keeps one stored group per id.
     */
    @PrimaryKey
    public   long id;                               //群组id
    public  String title;                           //群组title
    public  String description;                     //群组描述
    public  String avatar;                          //群组头像
    @Ignore
    public  long createTime;                        //创建时间
    @Ignore
    public  int score;                              //积分
    @Ignore
    public  int msgCount;
    @Ignore
    public int totalCount;
    @Ignore
    public int limitCount;
    @Ignore
    public  List<User> members;                     //群组成员
    @Ignore
    public  List<User> admins;                      //群管理员
    @Ignore
    public  boolean member;                         //我是否在该群组中
    public String convId;    //会话ID

    /**
     * Returns a fresh empty list when members is null, so additions to it are not kept on the
     * bean.
     */
    public List<User> safeGetMembers(){
        return members == null ? new ArrayList<User>() : members;
    }

    public List<User> safeGetAdmins(){
        return admins == null ? new ArrayList<User>() : admins;
    }

    /**
     * Returns the nickname of the first admin with type 1, or an empty string when there is none.
     * Example: admins [{id 7, type 2}, {id 3, type 1}] gives user 3's name.
     */
    public String getOwnerName(){
        String result = "";
        if(admins != null && admins.size() >0){
            //User.type 1 表示群主 2 表示管理员
            for(User user : admins){
                if(user.type == 1){
                    result = user.realmGet$nickName();
                    break;
                }
            }
        }

        return result;
    }
    public String getOwnerIcon(){
        String result = "";
        if(admins != null && admins.size() >0){
            //User.type 1 表示群主 2 表示管理员
            for(User user : admins){
                if(user.type == 1){
                    result = user.realmGet$avatar();
                    break;
                }
            }
        }
        return result;
    }
    /**
     * -1 means no owner was found in admins.
     */
    public long getOwnerId(){
        long result = -1;
        if(admins != null && admins.size()>0){
            for(User user : admins){
                if(user.type ==1){
                    result = user.realmGet$id();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Matches by id against every entry in admins regardless of type, so the owner counts too;
     * with the example above, isAdmin(3) and isAdmin(7) are both true.
     */
    public boolean isAdmin(long uid){
        boolean result = false;
        if(admins != null && admins.size() != 0){
            for(User admin : admins){
                if(admin.realmGet$id() == uid){
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public String realmGet$convId() {
        return convId;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$avatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void realmSet$convId(String convId) {
        this.convId = convId;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }
}
