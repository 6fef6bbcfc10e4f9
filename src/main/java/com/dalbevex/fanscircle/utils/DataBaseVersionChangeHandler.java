/*
 * Realm migration hook whose migrate step changes nothing, whatever the old and new schema
 * versions.
 */
package com.dalbevex.fanscircle.utils;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public class DataBaseVersionChangeHandler implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
