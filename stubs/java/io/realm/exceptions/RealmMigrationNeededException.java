// Stand-in for Realm 1.x (not served by any registry; its native core cannot load on a JVM):
// thrown when the stored schema does not match the model classes.
package io.realm.exceptions;

/**
 * Keeps the path but has no getter, unlike Realm's exception, which returns it from getPath.
 */
public class RealmMigrationNeededException extends RuntimeException {

    private final String canonicalRealmPath;

    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage);
        this.canonicalRealmPath = canonicalRealmPath;
    }
}
