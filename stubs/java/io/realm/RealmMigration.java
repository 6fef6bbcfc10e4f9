// Stand-in for Realm 1.x (not served by any registry; its native core cannot load on a JVM):
// run when a configuration is opened with a higher schema version than the stored one.
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
