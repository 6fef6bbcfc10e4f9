/*
 * Declares realmGet$ and realmSet$ pairs for id, nickName, gender and avatar; AppTestSupport.user
 * fills id and nickName through these setters.
 */
package io.realm;

/**
 * Getter and setter pairs for each stored user field. A proxy implements them against its row.
 */
public interface UserRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$nickName();
    public void realmSet$nickName(String value);
    public int realmGet$gender();
    public void realmSet$gender(int value);
    public String realmGet$avatar();
    public void realmSet$avatar(String value);
}
