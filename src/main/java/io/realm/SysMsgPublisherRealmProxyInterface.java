/*
 * Declares the realmGet$ and realmSet$ pairs for id, name and logo, through which a stored
 * publisher's reads and writes go.
 */
package io.realm;

/**
 * Getter and setter pairs for each stored system message publisher field. A proxy implements them
 * against its row.
 */
public interface SysMsgPublisherRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$logo();
    public void realmSet$logo(String value);
}
