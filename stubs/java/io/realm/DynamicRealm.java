// Stand-in for Realm 1.x (not served by any registry; its native core cannot load on a JVM):
// the Realm handed to a RealmMigration.
package io.realm;

public class DynamicRealm extends BaseRealm {

    DynamicRealm(RealmConfiguration configuration, RealmStore store) {
        super(configuration, store);
    }
}
