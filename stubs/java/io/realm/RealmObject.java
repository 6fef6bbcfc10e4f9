// Stand-in for Realm 1.x (not served by any registry; its native core cannot load on a JVM):
// base class of the stored beans.
package io.realm;

import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

public abstract class RealmObject implements RealmModel {

    /** Set when the store deletes this stored instance. */
    boolean removedFromRealm;

    /**
     * False for a deleted stored object and for a proxy whose Realm is closed or whose row is gone;
     * true otherwise, unmanaged objects included.
     */
    public static <E extends RealmModel> boolean isValid(E object) {
        if (object instanceof RealmObjectProxy) {
            ProxyState<?> state = ((RealmObjectProxy) object).realmGet$proxyState();
            BaseRealm realm = state.getRealm$realm();
            Row row = state.getRow$realm();
            return realm != null && !realm.isClosed() && row != null && row.isAttached();
        }
        return !(object instanceof RealmObject) || !((RealmObject) object).removedFromRealm;
    }
}
