// Stand-in for Realm 1.x (not served by any registry; its native core cannot load on a JVM):
// marker of the classes a Realm stores.
package io.realm;

public interface RealmModel {
}
