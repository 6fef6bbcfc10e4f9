/*
 * User profile stored with Realm and also Serializable: only id, nickName, gender and avatar are
 * persisted, and the @Ignore fields live on the current object only. Helpers turn raw fields into
 * display values such as gender text, age, birth date and a default signature. The type field
 * marks the user's role inside a group, and equality is by id alone.
 */
package com.dalbevex.fanscircle.bean;

import com.dalbevex.fanscircle.utils.StringUtil;

import io.realm.RealmObject;
import io.realm.UserRealmProxyInterface;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

public class User extends RealmObject implements Serializable, UserRealmProxyInterface {

    public static final int MALE = 0;
    public static final int FEMALE = 1;
    public static final int OTHER = 2;

    /**
     * Primary key, so Realm keeps one stored user per id.
     */
    @PrimaryKey
    public long id;
    public String nickName; // 用户昵称
    public int gender;  // 性别 0, 1, 2
    public String avatar;

    @Ignore
    public String bindMobile;  //绑定手机号码 为空表示没有绑定
    @Ignore
    public String sign; // 签名
    @Ignore
    public long birth;// 生日时间戳
    @Ignore
    public RegionBean city;
    @Ignore
    public RegionBean province;
    @Ignore
    public String job; // 职业
    @Ignore
    public int favoriteCount;
    @Ignore
    public int activityCount;
    @Ignore
    public int postCount;
    @Ignore
    public int mentionCount; // 提到的帖子
    @Ignore
    public int authState;//0 没有实名认证  1审核中   2已实名认证
    @Ignore
    public  boolean pushState;

    // 好友字段
    @Ignore
    public long friendId;
    @Ignore
    public boolean isFriend;

    //第三方登录字段
    @Ignore
    public String thirdId;
    @Ignore
    public String thirdToken;
    @Ignore
    public String thirdType; // 第三方登录类型

    @Ignore
    public int type; //0普通用户 1 群主  2 管理员

    @Ignore
    public String backgroundImage;
    @Ignore
    public int fileCount; //云盘文件数量
    @Ignore
    public boolean isSelected; // 是否选中

    /**
     * Not persisted and starts empty; it holds only what setPinyinName last stored.
     */
    @Ignore
    private String pinyinName = "";


    // 获取性别
    public String caculateGender(){
        // Only FEMALE (1) gives 女; MALE and OTHER both give 男.
        return realmGet$gender() == FEMALE ? "女" : "男";
    }

    // 计算年龄
    public long caculateAge(){

        // 18 is returned if StringUtil.getAge throws; new Date reads birth as milliseconds since
        // the epoch.
        long age = 18;
        try{
            age = StringUtil.getAge(new Date(birth));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return age;
    }

    public String formatBirthDate(){
        return StringUtil.formatDate(birth, "yyyy-MM-dd");
    }

    public String safeGetSign(){
        return StringUtil.isEmpty(sign) ? "TA好像忘记写签名了" : sign;
    }

    /**
     * type 2 means manager and type 1 means owner; a plain user (0) is neither.
     */
    public boolean isManager(){
        return type == 2;
    }

    public boolean isOwner(){
        return type== 1;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public long getId() {
        return realmGet$id();
    }

    @Override
    public boolean equals(Object o) {
        // Two users are equal when their ids match, whatever their other fields hold.
        return o instanceof User && ((User) o).realmGet$id() == realmGet$id();
    }

    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public int realmGet$gender() {
        return gender;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$nickName() {
        return nickName;
    }

    @Override
    public void realmSet$avatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void realmSet$gender(int gender) {
        this.gender = gender;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$nickName(String nickName) {
        this.nickName = nickName;
    }
}
