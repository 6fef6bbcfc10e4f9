// Stand-in for Realm 1.x (not served by any registry; its native core cannot load on a JVM):
// gives the generated proxies their table and column indices.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Table;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Only the classes with a checked-in proxy ({@code io.realm.<Name>RealmProxy}) have a table: the
 * proxy's static initTable makes it and validateTable checks it and resolves its columns.
 */
public final class RealmSchema {

    private final BaseRealm realm;
    private final Map<Class<?>, ColumnInfo> columnInfos = new HashMap<Class<?>, ColumnInfo>();

    RealmSchema(BaseRealm realm) {
        this.realm = realm;
    }

    ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        // A class's table is validated on first request and then cached, whereas Realm validates
        // every class of its schema when the Realm opens.
        ColumnInfo info = columnInfos.get(clazz);
        if (info == null) {
            getTable(clazz);
            info = (ColumnInfo) callProxy(clazz, "validateTable");
            columnInfos.put(clazz, info);
        }
        return info;
    }

    Table getTable(Class<? extends RealmModel> clazz) {
        return (Table) callProxy(clazz, "initTable");
    }

    private Object callProxy(Class<?> clazz, String method) {
        Class<?> proxy = proxyClass(clazz);
        if (proxy == null) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm.");
        }
        try {
            return proxy.getMethod(method, ImplicitTransaction.class)
                    .invoke(null, new ImplicitTransaction(realm.getPath(), realm.store.tables));
        } catch (InvocationTargetException e) {
            throw unwrap(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The generated proxy class of a model class, or null when none is checked in. */
    static Class<?> proxyClass(Class<?> clazz) {
        try {
            // The proxy is found by its class name, where Realm goes through the generated module
            // mediator.
            return Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy", true, clazz.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    static RuntimeException unwrap(InvocationTargetException e) {
        Throwable cause = e.getCause();
        if (cause instanceof RuntimeException) {
            return (RuntimeException) cause;
        }
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        return new IllegalStateException(cause);
    }
}
