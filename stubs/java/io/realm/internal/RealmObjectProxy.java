// Stand-in for Realm 1.x (not served by any registry; its native core cannot load on a JVM):
// implemented by the generated proxies.
package io.realm.internal;

import io.realm.ProxyState;
import io.realm.RealmModel;

public interface RealmObjectProxy {

    @SuppressWarnings("rawtypes")
    ProxyState realmGet$proxyState();

    /** A detached copy made at a given depth of an object graph. */
    class CacheData<E extends RealmModel> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
