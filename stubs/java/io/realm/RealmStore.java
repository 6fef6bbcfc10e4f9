// Stand-in for Realm 1.x (not served by any registry; its native core cannot load on a JVM):
// the in-memory data of one configuration, shared by every Realm opened on it in this process.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the stored ("managed") instances of each model class in insertion order. Queries return
 * these instances, so a setter called on one writes straight into the store. Stored fields are
 * the non-static, non-transient fields without {@link Ignore}, up to {@link RealmObject}.
 * Every access is synchronized on the store.
 */
final class RealmStore {

    /**
     * Data lives only in this map, keyed by path, for the life of the process. Nothing is written
     * to disk, so a new process starts empty, unlike Realm, which keeps its file.
     */
    private static final Map<String, RealmStore> STORES = new HashMap<String, RealmStore>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<Class<?>, List<Field>>();

    final String path;
    private long schemaVersion;
    private final Map<Class<?>, List<Object>> objects = new HashMap<Class<?>, List<Object>>();
    /** Tables of the row model the generated proxies use, by table name. */
    final Map<String, Table> tables = new LinkedHashMap<String, Table>();

    private RealmStore(String path, long schemaVersion) {
        this.path = path;
        this.schemaVersion = schemaVersion;
    }

    /** The store of the configuration's file, made on first use; a higher version runs the migration. */
    static synchronized RealmStore open(RealmConfiguration configuration) {
        RealmStore store = STORES.get(configuration.path);
        if (store == null) {
            store = new RealmStore(configuration.path, configuration.schemaVersion);
            STORES.put(configuration.path, store);
            return store;
        }
        long oldVersion = store.schemaVersion;
        long newVersion = configuration.schemaVersion;
        // Only version numbers are compared here. Realm also demands a migration when the model
        // classes no longer match the stored schema, which this stub never checks.
        if (newVersion < oldVersion) {
            throw new IllegalArgumentException(String.format(
                    "Provided schema version %d is less than last set version %d.", newVersion, oldVersion));
        }
        if (newVersion > oldVersion) {
            if (configuration.migration == null) {
                throw new RealmMigrationNeededException(configuration.path,
                        "Realm on disk need to migrate from v" + oldVersion + " to v" + newVersion);
            }
            configuration.migration.migrate(new DynamicRealm(configuration, store), oldVersion, newVersion);
            store.schemaVersion = newVersion;
        }
        return store;
    }

    private List<Object> list(Class<?> clazz) {
        List<Object> list = objects.get(clazz);
        if (list == null) {
            list = new ArrayList<Object>();
            objects.put(clazz, list);
        }
        return list;
    }

    synchronized boolean contains(Object object) {
        for (Object stored : list(modelClass(object))) {
            if (stored == object) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the persisted fields of source: into the stored instance with the same primary key
     * when update is set (an existing key without update is an error), else into a new instance.
     */
    @SuppressWarnings("unchecked")
    synchronized <E> E put(Class<E> clazz, E source, boolean update) {
        Field key = primaryKey(clazz);
        if (key == null && update) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz);
        }
        List<Object> list = list(clazz);
        if (key != null) {
            Object value = read(key, source);
            for (Object stored : list) {
                if (valueEquals(read(key, stored), value)) {
                    if (!update) {
                        throw new IllegalArgumentException("Primary key value already exists: " + value);
                    }
                    copyFields(clazz, source, stored);
                    return (E) stored;
                }
            }
        }
        // Field values are copied as they stand, so a linked model object or list stays the
        // caller's own instance. Realm copies linked objects into the Realm as well.
        E stored = newInstance(clazz);
        copyFields(clazz, source, stored);
        list.add(stored);
        return stored;
    }

    /** A detached instance with the persisted fields of a stored one. */
    synchronized <E> E copyOf(Class<E> clazz, E stored) {
        E copy = newInstance(clazz);
        copyFields(clazz, stored, copy);
        return copy;
    }

    /** The stored instances of clazz whose fields match every condition, in insertion order. */
    @SuppressWarnings("unchecked")
    synchronized <E> List<E> find(Class<E> clazz, List<RealmQuery.Condition> conditions) {
        List<E> result = new ArrayList<E>();
        for (Object stored : list(clazz)) {
            boolean match = true;
            for (RealmQuery.Condition condition : conditions) {
                if (valueEquals(read(condition.field, stored), condition.value) != condition.equal) {
                    match = false;
                    break;
                }
            }
            if (match) {
                result.add((E) stored);
            }
        }
        return result;
    }

    /** Removes the given stored instances; answers how many were found. */
    synchronized int remove(List<?> doomed) {
        Map<Object, Boolean> set = new IdentityHashMap<Object, Boolean>();
        for (Object object : doomed) {
            set.put(object, Boolean.TRUE);
        }
        int removed = 0;
        for (List<Object> list : objects.values()) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (set.containsKey(list.get(i))) {
                    markRemoved(list.remove(i));
                    removed++;
                }
            }
        }
        return removed;
    }

    /** Removes every stored instance of clazz (every class when null) and empties its table. */
    synchronized void clear(Class<?> clazz) {
        for (Map.Entry<Class<?>, List<Object>> entry : objects.entrySet()) {
            if (clazz == null || entry.getKey() == clazz) {
                for (Object object : entry.getValue()) {
                    markRemoved(object);
                }
                entry.getValue().clear();
            }
        }
        synchronized (tables) {
            for (Table table : tables.values()) {
                if (clazz == null || table.getName().equals("class_" + clazz.getSimpleName())) {
                    table.clear();
                }
            }
        }
    }

    private static void markRemoved(Object object) {
        if (object instanceof RealmObject) {
            ((RealmObject) object).removedFromRealm = true;
        }
    }

    // Reflection over the model classes.

    /** The model class of an object: a generated proxy counts as its bean class. */
    static Class<?> modelClass(Object object) {
        Class<?> clazz = object.getClass();
        return object instanceof RealmObjectProxy ? clazz.getSuperclass() : clazz;
    }

    static List<Field> persistedFields(Class<?> clazz) {
        List<Field> fields = FIELDS.get(clazz);
        if (fields == null) {
            fields = new ArrayList<Field>();
            // Superclass fields are collected too, whereas Realm's annotation processor rejects
            // model classes that extend anything but RealmObject.
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || field.isAnnotationPresent(Ignore.class) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : persistedFields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName() + ".");
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : persistedFields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /** The query type of a stored Java type, or null when queries do not support it. */
    static RealmFieldType typeOf(Class<?> type) {
        if (type == String.class) {
            return RealmFieldType.STRING;
        }
        if (type == boolean.class || type == Boolean.class) {
            return RealmFieldType.BOOLEAN;
        }
        if (type == long.class || type == int.class || type == short.class || type == byte.class
                || type == Long.class || type == Integer.class || type == Short.class || type == Byte.class) {
            return RealmFieldType.INTEGER;
        }
        return null;
    }

    /** Equality as a query sees it: integers compare by value whatever their boxed type. */
    static boolean valueEquals(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a.equals(b);
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(Field field, Object object, Object value) {
        try {
            Class<?> type = field.getType();
            if (value instanceof Number && type != value.getClass()) {
                Number n = (Number) value;
                if (type == long.class || type == Long.class) {
                    value = n.longValue();
                } else if (type == int.class || type == Integer.class) {
                    value = n.intValue();
                } else if (type == short.class || type == Short.class) {
                    value = n.shortValue();
                } else if (type == byte.class || type == Byte.class) {
                    value = n.byteValue();
                }
            }
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void copyFields(Class<?> clazz, Object from, Object to) {
        if (from != to) {
            for (Field field : persistedFields(clazz)) {
                write(field, to, read(field, from));
            }
        }
    }

    static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create an instance of " + clazz.getName()
                    + "; a model class needs a no-argument constructor", e);
        }
    }
}
