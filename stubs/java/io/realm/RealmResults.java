// Stand-in for Realm 1.x (not served by any registry; its native core cannot load on a JVM):
// the stored objects a query found.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Holds the stored instances themselves, so they can be changed in a transaction. The list is
 * taken when the query runs; it does not follow later changes.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> objects;

    RealmResults(Realm realm, List<E> objects) {
        this.realm = realm;
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        realm.checkIfValid();
        return objects.get(location);
    }

    @Override
    public int size() {
        realm.checkIfValid();
        return objects.size();
    }

    /** Deletes these objects from the Realm and empties the results; false when there were none. */
    public boolean deleteAllFromRealm() {
        realm.checkIfValid();
        realm.checkIfInTransaction();
        if (objects.isEmpty()) {
            return false;
        }
        realm.store.remove(objects);
        objects.clear();
        return true;
    }
}
