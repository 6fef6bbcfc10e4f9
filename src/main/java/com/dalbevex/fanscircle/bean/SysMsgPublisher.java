/*
 * Realm-stored publisher of system messages, keyed by its id primary key, with a name and logo.
 * The realmGet$/realmSet$ methods satisfy the proxy interface by reading and writing the public
 * fields directly, so Realm keeps one stored publisher per id.
 */
package com.dalbevex.fanscircle.bean;

import io.realm.RealmObject;
import io.realm.SysMsgPublisherRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class SysMsgPublisher extends RealmObject implements SysMsgPublisherRealmProxyInterface {
    //发布者ID
    @PrimaryKey
    public   int id;

    //发布者名称
    public   String  name;

    //发布者logo
    public   String logo;

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$logo() {
        return logo;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$logo(String logo) {
        this.logo = logo;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }
}
