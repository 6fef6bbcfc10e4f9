// Stand-in for Realm 1.x (not served by any registry; its native core cannot load on a JVM):
// a query over the stored objects of one class, by field equality.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Queries compare fields by reflection over the in-memory store each time find runs, unlike Realm,
 * which queries in its native core. Only String, Long and Boolean equality and Boolean inequality
 * are offered, far fewer conditions than Realm's query has.
 */
public class RealmQuery<E extends RealmModel> {

    /** One field compared with one value. */
    static final class Condition {
        final Field field;
        final Object value;
        final boolean equal;

        Condition(Field field, Object value, boolean equal) {
            this.field = field;
            this.value = value;
            this.equal = equal;
        }
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Condition> conditions = new ArrayList<Condition>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, RealmFieldType.STRING, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, RealmFieldType.INTEGER, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, RealmFieldType.BOOLEAN, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return add(fieldName, RealmFieldType.BOOLEAN, value, false);
    }

    /** The matching objects, in the order they were stored. */
    public RealmResults<E> findAll() {
        realm.checkIfValid();
        return new RealmResults<E>(realm, realm.store.find(clazz, conditions));
    }

    /** The first matching object, or null. */
    public E findFirst() {
        realm.checkIfValid();
        List<E> found = realm.store.find(clazz, conditions);
        return found.isEmpty() ? null : found.get(0);
    }

    private RealmQuery<E> add(String fieldName, RealmFieldType type, Object value, boolean equal) {
        realm.checkIfValid();
        Field field = RealmStore.field(clazz, fieldName);
        RealmFieldType fieldType = RealmStore.typeOf(field.getType());
        if (fieldType != type) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was " + fieldType
                    + ", expected " + type + ".");
        }
        if (value == null && field.getType().isPrimitive()) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not nullable.");
        }
        conditions.add(new Condition(field, value, equal));
        return this;
    }
}
