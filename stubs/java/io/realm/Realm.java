// Stand-in for Realm 1.x (not served by any registry; its native core cannot load on a JVM):
// an in-memory store per configuration, with the queries, copies, deletes and transactions the
// app calls, and the members the checked-in proxies use.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One open handle on a configuration's data. Every instance of the same configuration in the
 * process sees the same stored objects. Changes need a transaction; an instance is used on the
 * thread that opened it and not after close().
 */
public class Realm extends BaseRealm {

    private static RealmConfiguration defaultConfiguration;

    final RealmSchema schema;

    private Realm(RealmConfiguration configuration) {
        super(configuration, RealmStore.open(configuration));
        this.schema = new RealmSchema(this);
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new NullPointerException("No default RealmConfiguration was found. Call setDefaultConfiguration() first");
        }
        // Each call opens a new instance, unlike Realm, which hands back the one cached instance
        // of this thread and counts the opens so that only the last close() really closes it; here
        // close() on one instance leaves the others of the same configuration open.
        return new Realm(configuration);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<E>(this, clazz);
    }

    /** Stores a copy of the object; its primary key, if any, must not be stored yet. */
    public <E extends RealmModel> E copyToRealm(E object) {
        return copy(object, false);
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        List<E> result = new ArrayList<E>();
        for (E object : objects) {
            result.add(copy(object, false));
        }
        return result;
    }

    /** Updates the stored object with the same primary key, or stores a copy when there is none. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return copy(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> result = new ArrayList<E>();
        for (E object : objects) {
            result.add(copy(object, true));
        }
        return result;
    }

    /** A detached copy of a stored object, which stays usable after close(). */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkIfValid();
        if (realmObject instanceof RealmObjectProxy && isProxyOfThisRealm(realmObject)) {
            try {
                return (E) realmObject.getClass()
                        .getMethod("createDetachedCopy", realmObject.getClass().getSuperclass(), int.class, int.class, Map.class)
                        .invoke(null, realmObject, 0, Integer.MAX_VALUE, new HashMap<Object, Object>());
            } catch (InvocationTargetException e) {
                throw RealmSchema.unwrap(e);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (realmObject == null || !store.contains(realmObject) || !RealmObject.isValid(realmObject)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return store.copyOf((Class<E>) realmObject.getClass(), realmObject);
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> result = new ArrayList<E>();
        for (E object : realmObjects) {
            result.add(copyFromRealm(object));
        }
        return result;
    }

    /** Deletes every stored object of the class. */
    public void delete(Class<? extends RealmModel> clazz) {
        checkIfValid();
        checkIfInTransaction();
        store.clear(clazz);
    }

    /** Deletes every stored object of every class. */
    public void deleteAll() {
        checkIfValid();
        checkIfInTransaction();
        store.clear(null);
    }

    Table getTable(Class<? extends RealmModel> clazz) {
        return schema.getTable(clazz);
    }

    /**
     * A new stored object. For a class with a checked-in proxy this is the proxy on a new table
     * row; for any other class a new instance in the store.
     */
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        return create(clazz, false, null);
    }

    /** As createObject(Class), with the primary key set; the key must not be stored yet. */
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        return create(clazz, true, primaryKeyValue);
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmModel> E copy(E object, boolean update) {
        checkIfValid();
        checkIfInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (isProxyOfThisRealm(object) || store.contains(object)) {
            return object;
        }
        return store.put((Class<E>) RealmStore.modelClass(object), object, update);
    }

    private boolean isProxyOfThisRealm(Object object) {
        if (!(object instanceof RealmObjectProxy)) {
            return false;
        }
        BaseRealm owner = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
        return owner != null && owner.getPath().equals(getPath());
    }

    private <E extends RealmModel> E create(Class<E> clazz, boolean withKey, Object key) {
        checkIfValid();
        checkIfInTransaction();
        Class<?> proxyClass = RealmSchema.proxyClass(clazz);
        if (proxyClass == null) {
            // Realm itself accepts only classes that have a generated proxy. A class without one
            // becomes a plain instance kept in the in-memory store here, and its primary key field
            // is written by reflection.
            E object = RealmStore.newInstance(clazz);
            if (withKey) {
                Field keyField = RealmStore.primaryKey(clazz);
                if (keyField == null) {
                    throw new IllegalStateException(clazz.getSimpleName() + " does not have a primary key.");
                }
                RealmStore.write(keyField, object, key);
            }
            return store.put(clazz, object, false);
        }
        Table table = getTable(clazz);
        ColumnInfo columnInfo = schema.getColumnInfo(clazz);
        long keyColumn = table.getPrimaryKey();
        if (withKey) {
            if (keyColumn < 0) {
                throw new IllegalStateException(clazz.getSimpleName() + " does not have a primary key.");
            }
            long existing;
            if (key == null) {
                existing = table.findFirstNull(keyColumn);
            } else if (key instanceof String) {
                existing = table.findFirstString(keyColumn, (String) key);
            } else if (key instanceof Number) {
                existing = table.findFirstLong(keyColumn, ((Number) key).longValue());
            } else {
                throw new IllegalArgumentException("Unsupported primary key type: " + key.getClass());
            }
            if (existing != Table.NO_MATCH) {
                throw new IllegalArgumentException("Primary key value already exists: " + key);
            }
        }
        Row row = table.getUncheckedRow(table.addEmptyRow());
        if (withKey) {
            if (key == null) {
                row.setNull(keyColumn);
            } else if (key instanceof String) {
                row.setString(keyColumn, (String) key);
            } else {
                row.setLong(keyColumn, ((Number) key).longValue());
            }
        }
        try {
            Constructor<?> constructor = proxyClass.getDeclaredConstructor(ColumnInfo.class);
            constructor.setAccessible(true);
            E object = clazz.cast(constructor.newInstance(columnInfo));
            ProxyState<?> state = ((RealmObjectProxy) object).realmGet$proxyState();
            state.setRealm$realm(this);
            state.setRow$realm(row);
            return object;
        } catch (InvocationTargetException e) {
            throw RealmSchema.unwrap(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
