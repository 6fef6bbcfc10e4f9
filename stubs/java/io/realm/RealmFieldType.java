// Stand-in for Realm 1.x (not served by any registry; its native core cannot load on a JVM):
// the column types the checked-in proxies use.
package io.realm;

public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    STRING
}
