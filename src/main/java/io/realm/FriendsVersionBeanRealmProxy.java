/*
 * Maps a bean with two integer fields, versionId and loginUid, onto the Realm table
 * "class_FriendsVersionBean", where loginUid is the indexed primary key. initTable creates that
 * table, and validateTable checks an existing one and returns the resolved column indices. Those
 * indices back the proxy's getters and setters, which read and write the row that proxyState is
 * bound to. Static helpers build or update managed objects from JSON objects, JSON streams or
 * unmanaged beans, or write rows directly through the native table pointer, with caches keyed by
 * source object so that each source is written once. createDetachedCopy goes the other way, and
 * equality and hashing use the Realm path, table name and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.dalbevex.fanscircle.bean.im.FriendsVersionBean;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsVersionBeanRealmProxy extends FriendsVersionBean
        implements RealmObjectProxy, FriendsVersionBeanRealmProxyInterface {

    /**
     * Holds the column indices, resolved by name once per table, so accessors index the row
     * directly. The same values are passed to setIndicesMap keyed by field name.
     */
    static final class FriendsVersionBeanColumnInfo extends ColumnInfo {

        public final long versionIdIndex;
        public final long loginUidIndex;

        FriendsVersionBeanColumnInfo(String path, Table table) {
            // The capacity of 2 matches the two persisted fields.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(2);
            this.versionIdIndex = getValidColumnIndex(path, table, "FriendsVersionBean", "versionId");
            indicesMap.put("versionId", this.versionIdIndex);
            this.loginUidIndex = getValidColumnIndex(path, table, "FriendsVersionBean", "loginUid");
            indicesMap.put("loginUid", this.loginUidIndex);

            setIndicesMap(indicesMap);
        }
    }

    private final FriendsVersionBeanColumnInfo columnInfo;
    /**
     * Holds the Realm and row this proxy is bound to. Callers set them after construction with
     * setRealm$realm and setRow$realm, and until then every accessor has nothing to read.
     */
    private final ProxyState proxyState;
    /**
     * Field names in declaration order, wrapped read-only so getFieldNames can return the shared
     * list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("versionId");
        fieldNames.add("loginUid");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    FriendsVersionBeanRealmProxy(ColumnInfo columnInfo) {
        // The cast requires the schema to supply a FriendsVersionBeanColumnInfo; any other
        // ColumnInfo fails here with ClassCastException.
        this.columnInfo = (FriendsVersionBeanColumnInfo) columnInfo;
        this.proxyState = new ProxyState<FriendsVersionBean>(FriendsVersionBean.class, this);
    }

    @SuppressWarnings("cast")
    @Override
    public int realmGet$versionId() {
        // Every accessor checks the owning Realm is still usable before touching the row.
        proxyState.getRealm$realm().checkIfValid();
        // The column holds 64-bit integers, and the cast keeps only the low 32 bits; for example,
        // a stored 4294967297 reads back as 1.
        return (int) proxyState.getRow$realm().getLong(columnInfo.versionIdIndex);
    }

    @Override
    public void realmSet$versionId(int value) {
        proxyState.getRealm$realm().checkIfValid();
        // Widening int to long is lossless, so any int round-trips through the column unchanged.
        proxyState.getRow$realm().setLong(columnInfo.versionIdIndex, (long) value);
    }

    @Override
    public long realmGet$loginUid() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getLong(columnInfo.loginUidIndex);
    }

    @Override
    public void realmSet$loginUid(long value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.loginUidIndex, value);
    }

    /**
     * Builds the table only when it is absent: two non-nullable integer columns, a search index on
     * loginUid, then loginUid as primary key. An existing table is returned without any checks;
     * validateTable does those.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_FriendsVersionBean")) {
            Table table = transaction.getTable("class_FriendsVersionBean");
            table.addColumn(RealmFieldType.INTEGER, "versionId", false);
            table.addColumn(RealmFieldType.INTEGER, "loginUid", false);
            table.addSearchIndex(table.getColumnIndex("loginUid"));
            table.setPrimaryKey("loginUid");
            return table;
        }
        return transaction.getTable("class_FriendsVersionBean");
    }

    /**
     * Throws RealmMigrationNeededException on the first mismatch. It checks in order: the table
     * exists, there are exactly two columns, then each field's presence, type and nullability,
     * then the primary key and the index.
     */
    public static FriendsVersionBeanColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_FriendsVersionBean")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The FriendsVersionBean class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_FriendsVersionBean");
        final long columnCount = table.getColumnCount();
        // The count must be exactly 2, so an extra column fails just as a missing one does.
        if (columnCount != 2) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 2 but was " + columnCount);
        }
        // The name-to-type map lets fields be checked by name, whatever their column order.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The column info is built before the field checks because the nullability checks below
        // need its indices.
        final FriendsVersionBeanColumnInfo columnInfo = new FriendsVersionBeanColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("versionId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'versionId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("versionId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'versionId' in existing Realm file.");
        }
        // A nullable column cannot back the primitive int field.
        if (table.isColumnNullable(columnInfo.versionIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'versionId' does support null values in the existing Realm file. Use corresponding boxed type for field 'versionId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("loginUid")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'loginUid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("loginUid") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'loginUid' in existing Realm file.");
        }
        // A nullable loginUid column fails only if some row actually holds null. That case throws
        // IllegalStateException instead of a migration exception.
        if (table.isColumnNullable(columnInfo.loginUidIndex) && table.findFirstNull(columnInfo.loginUidIndex) != io.realm.internal.Table.NO_MATCH) {
            throw new IllegalStateException("Cannot migrate an object with null value in field 'loginUid'. Either maintain the same type for primary key field 'loginUid', or remove the object with null value before migration.");
        }
        // The table's primary key must be the loginUid column itself.
        if (table.getPrimaryKey() != table.getColumnIndex("loginUid")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'loginUid' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("loginUid"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'loginUid' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        return columnInfo;
    }

    public static String getTableName() {
        return "class_FriendsVersionBean";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update, looks up an existing row by loginUid and binds a fresh proxy to it. Otherwise,
     * or when no row matches, it creates an object, passing loginUid as the key value when the key
     * is present. Only fields present in the JSON are then written.
     */
    @SuppressWarnings("cast")
    public static FriendsVersionBean createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        FriendsVersionBean obj = null;
        if (update) {
            Table table = realm.getTable(FriendsVersionBean.class);
            long pkColumnIndex = table.getPrimaryKey();
            // The index stays -1 when loginUid is absent or null, because JSONObject.isNull is
            // true for a missing key, so those inputs fall through to creation.
            long rowIndex = -1;
            if (!json.isNull("loginUid")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("loginUid"));
            }
            if (rowIndex != -1) {
                // Binds the new proxy in the order constructor, then Realm, then row, before any
                // field is touched.
                obj = new FriendsVersionBeanRealmProxy(realm.schema.getColumnInfo(FriendsVersionBean.class));
                ((RealmObjectProxy) obj).realmGet$proxyState().setRealm$realm(realm);
                ((RealmObjectProxy) obj).realmGet$proxyState().setRow$realm(table.getUncheckedRow(rowIndex));
            }
        }
        if (obj == null) {
            if (json.has("loginUid")) {
                if (json.isNull("loginUid")) {
                    obj = (FriendsVersionBeanRealmProxy) realm.createObject(FriendsVersionBean.class, null);
                } else {
                    obj = (FriendsVersionBeanRealmProxy) realm.createObject(FriendsVersionBean.class, json.getLong("loginUid"));
                }
            } else {
                // With no loginUid key at all, the object is created without a key value.
                obj = (FriendsVersionBeanRealmProxy) realm.createObject(FriendsVersionBean.class);
            }
        }
        // Example: {"loginUid":7,"versionId":3} with update and a stored row 7 binds to that row,
        // sets versionId to 3 and writes 7 back into loginUid.
        if (json.has("versionId")) {
            if (json.isNull("versionId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field versionId to null.");
            } else {
                ((FriendsVersionBeanRealmProxyInterface) obj).realmSet$versionId((int) json.getInt("versionId"));
            }
        }
        // loginUid is written even on the row just found or created with that key, so the stored
        // value equals the lookup value.
        if (json.has("loginUid")) {
            if (json.isNull("loginUid")) {
                throw new IllegalArgumentException("Trying to set non-nullable field loginUid to null.");
            } else {
                ((FriendsVersionBeanRealmProxyInterface) obj).realmSet$loginUid((long) json.getLong("loginUid"));
            }
        }
        return obj;
    }

    /**
     * Creates the object before reading anything, then applies fields in stream order and skips
     * unknown names. No lookup by key happens here, so update semantics do not apply.
     */
    public static FriendsVersionBean createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        FriendsVersionBean obj = realm.createObject(FriendsVersionBean.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("versionId")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, which leaves the reader past the
                    // offending value.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field versionId to null.");
                } else {
                    ((FriendsVersionBeanRealmProxyInterface) obj).realmSet$versionId((int) reader.nextInt());
                }
            } else if (name.equals("loginUid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field loginUid to null.");
                } else {
                    ((FriendsVersionBeanRealmProxyInterface) obj).realmSet$loginUid((long) reader.nextLong());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Objects from a Realm on another thread are rejected. An object already managed by a Realm
     * with the same path is returned as is, and a source already handled in this operation returns
     * its cached result. Otherwise an update finds the row by loginUid and overwrites it, and
     * anything else is copied into a new row.
     */
    public static FriendsVersionBean copyOrUpdate(Realm realm, FriendsVersionBean object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (FriendsVersionBean) cachedRealmObject;
        } else {
            FriendsVersionBean realmObject = null;
            // canUpdate drops to false when no row holds the key, so an update request falls back
            // to copy.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(FriendsVersionBean.class);
                long pkColumnIndex = table.getPrimaryKey();
                long rowIndex = table.findFirstLong(pkColumnIndex, ((FriendsVersionBeanRealmProxyInterface) object).realmGet$loginUid());
                if (rowIndex != -1) {
                    realmObject = new FriendsVersionBeanRealmProxy(realm.schema.getColumnInfo(FriendsVersionBean.class));
                    ((RealmObjectProxy)realmObject).realmGet$proxyState().setRealm$realm(realm);
                    ((RealmObjectProxy)realmObject).realmGet$proxyState().setRow$realm(table.getUncheckedRow(rowIndex));
                    // The found row is cached before updating, so further references to the same
                    // source in this operation resolve to this managed object.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } else {
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    public static FriendsVersionBean copy(Realm realm, FriendsVersionBean newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (FriendsVersionBean) cachedRealmObject;
        } else {
            // The row is created with the source's loginUid as its primary key value.
            FriendsVersionBean realmObject = realm.createObject(FriendsVersionBean.class, ((FriendsVersionBeanRealmProxyInterface) newObject).realmGet$loginUid());
            // The cache entry is added before the fields are set, so a later lookup of the same
            // source in this operation returns this object and does not create a second row.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((FriendsVersionBeanRealmProxyInterface) realmObject).realmSet$versionId(((FriendsVersionBeanRealmProxyInterface) newObject).realmGet$versionId());
            ((FriendsVersionBeanRealmProxyInterface) realmObject).realmSet$loginUid(((FriendsVersionBeanRealmProxyInterface) newObject).realmGet$loginUid());
            return realmObject;
        }
    }

    /**
     * Adds a new row; a loginUid that is already stored is refused. insertOrUpdate is the variant
     * that reuses a row with the same key.
     */
    public static long insert(Realm realm, FriendsVersionBean object, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(FriendsVersionBean.class);
        long tableNativePtr = table.getNativeTablePointer();
        FriendsVersionBeanColumnInfo columnInfo = (FriendsVersionBeanColumnInfo) realm.schema.getColumnInfo(FriendsVersionBean.class);
        long primaryKeyValue = ((FriendsVersionBeanRealmProxyInterface) object).realmGet$loginUid();
        // The duplicate check runs before a row is added. For example, a stored loginUid of 5
        // throws "Primary key value already exists: 5" and leaves the table unchanged.
        if (table.findFirstLong(table.getPrimaryKey(), primaryKeyValue) != -1L) {
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
        }
        // Appends one empty row and returns its index. The cache maps the source object to that
        // index.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.versionIdIndex, rowIndex, ((FriendsVersionBeanRealmProxyInterface) object).realmGet$versionId());
        Table.nativeSetLong(tableNativePtr, columnInfo.loginUidIndex, rowIndex, ((FriendsVersionBeanRealmProxyInterface) object).realmGet$loginUid());
        return rowIndex;
    }

    /**
     * Consumes the whole iterator. If a duplicate key throws partway, rows already added for
     * earlier objects are not removed by this method.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(FriendsVersionBean.class);
        long tableNativePtr = table.getNativeTablePointer();
        FriendsVersionBeanColumnInfo columnInfo = (FriendsVersionBeanColumnInfo) realm.schema.getColumnInfo(FriendsVersionBean.class);
        FriendsVersionBean object = null;
        while (objects.hasNext()) {
            object = (FriendsVersionBean) objects.next();
            // Objects already in the cache are skipped, so each instance is written at most once
            // per call. Another object with a stored loginUid is refused.
            if(!cache.containsKey(object)) {
                long primaryKeyValue = ((FriendsVersionBeanRealmProxyInterface) object).realmGet$loginUid();
                if (table.findFirstLong(table.getPrimaryKey(), primaryKeyValue) != -1L) {
                    throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
                }
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.versionIdIndex, rowIndex, ((FriendsVersionBeanRealmProxyInterface) object).realmGet$versionId());
                Table.nativeSetLong(tableNativePtr, columnInfo.loginUidIndex, rowIndex, ((FriendsVersionBeanRealmProxyInterface) object).realmGet$loginUid());
            }
        }
    }

    /**
     * Finds the row by loginUid and overwrites both columns. When no row matches, it appends one
     * and sets the key before the other fields. Example: with loginUid 5 stored at row 0, an
     * object {loginUid 5, versionId 9} sets row 0's versionId to 9 and adds no row.
     */
    public static long insertOrUpdate(Realm realm, FriendsVersionBean object, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(FriendsVersionBean.class);
        long tableNativePtr = table.getNativeTablePointer();
        FriendsVersionBeanColumnInfo columnInfo = (FriendsVersionBeanColumnInfo) realm.schema.getColumnInfo(FriendsVersionBean.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = -1;
        Long primaryKeyValue = ((FriendsVersionBeanRealmProxyInterface) object).realmGet$loginUid();
        if (primaryKeyValue != null) {
            rowIndex = table.findFirstLong(pkColumnIndex, ((FriendsVersionBeanRealmProxyInterface) object).realmGet$loginUid());
        }
        if (rowIndex == -1) {
            rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
            if (primaryKeyValue != null) {
                Table.nativeSetLong(tableNativePtr, pkColumnIndex, rowIndex, ((FriendsVersionBeanRealmProxyInterface) object).realmGet$loginUid());
            }
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.versionIdIndex, rowIndex, ((FriendsVersionBeanRealmProxyInterface) object).realmGet$versionId());
        Table.nativeSetLong(tableNativePtr, columnInfo.loginUidIndex, rowIndex, ((FriendsVersionBeanRealmProxyInterface) object).realmGet$loginUid());
        return rowIndex;
    }

    /**
     * Same per-object logic as the single-object form. The primary key column is fetched once, and
     * objects already in the cache are skipped.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(FriendsVersionBean.class);
        long tableNativePtr = table.getNativeTablePointer();
        FriendsVersionBeanColumnInfo columnInfo = (FriendsVersionBeanColumnInfo) realm.schema.getColumnInfo(FriendsVersionBean.class);
        long pkColumnIndex = table.getPrimaryKey();
        FriendsVersionBean object = null;
        while (objects.hasNext()) {
            object = (FriendsVersionBean) objects.next();
            if(!cache.containsKey(object)) {
                long rowIndex = -1;
                Long primaryKeyValue = ((FriendsVersionBeanRealmProxyInterface) object).realmGet$loginUid();
                if (primaryKeyValue != null) {
                    rowIndex = table.findFirstLong(pkColumnIndex, ((FriendsVersionBeanRealmProxyInterface) object).realmGet$loginUid());
                }
                if (rowIndex == -1) {
                    rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                    if (primaryKeyValue != null) {
                        Table.nativeSetLong(tableNativePtr, pkColumnIndex, rowIndex, ((FriendsVersionBeanRealmProxyInterface) object).realmGet$loginUid());
                    }
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.versionIdIndex, rowIndex, ((FriendsVersionBeanRealmProxyInterface) object).realmGet$versionId());
                Table.nativeSetLong(tableNativePtr, columnInfo.loginUidIndex, rowIndex, ((FriendsVersionBeanRealmProxyInterface) object).realmGet$loginUid());
            }
        }
    }

    /**
     * Returns null beyond maxDepth or for null input. The cache maps each managed object to its
     * unmanaged copy and the smallest depth it was reached at.
     */
    public static FriendsVersionBean createDetachedCopy(FriendsVersionBean realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        FriendsVersionBean unmanagedObject;
        CacheData<RealmModel> cachedObject = (CacheData) cache.get(realmObject);
        if (cachedObject != null) {
            // A copy made at depth 1 is reused when reached again at depth 1 or deeper. If one
            // made at depth 2 is reached at depth 1, its depth drops to 1 and its fields are
            // copied again.
            if (currentDepth >= cachedObject.minDepth) {
                return (FriendsVersionBean) cachedObject.object;
            }
            unmanagedObject = (FriendsVersionBean) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new FriendsVersionBean();
            cache.put(realmObject, new RealmObjectProxy.CacheData(currentDepth, unmanagedObject));
        }
        ((FriendsVersionBeanRealmProxyInterface) unmanagedObject).realmSet$versionId(((FriendsVersionBeanRealmProxyInterface) realmObject).realmGet$versionId());
        ((FriendsVersionBeanRealmProxyInterface) unmanagedObject).realmSet$loginUid(((FriendsVersionBeanRealmProxyInterface) realmObject).realmGet$loginUid());
        return unmanagedObject;
    }

    /**
     * Only versionId is copied. The row was found by this loginUid, so its key already matches.
     */
    static FriendsVersionBean update(Realm realm, FriendsVersionBean realmObject, FriendsVersionBean newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((FriendsVersionBeanRealmProxyInterface) realmObject).realmSet$versionId(((FriendsVersionBeanRealmProxyInterface)
                newObject).realmGet$versionId());
        return realmObject;
    }

    @Override
    public String toString() {
        // A valid object prints as, for example, FriendsVersionBean =
        // [{versionId:3},{loginUid:7}].
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        return "FriendsVersionBean = [" +
                "{versionId:" +
                realmGet$versionId() +
                "}" +
                "," +
                "{loginUid:" +
                realmGet$loginUid() +
                "}" +
                "]";
    }

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares: Realm path, table name and row index.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR-ing its high and low halves.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match is required, so a proxy never equals an unmanaged
        // FriendsVersionBean.
        if (o == null || getClass() != o.getClass()) return false;

        FriendsVersionBeanRealmProxy aFriendsVersionBean = (FriendsVersionBeanRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aFriendsVersionBean.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aFriendsVersionBean.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Given the same Realm path and table, two proxies are equal only when they point at the
        // same row index.
        return proxyState.getRow$realm().getIndex() == aFriendsVersionBean.proxyState.getRow$realm().getIndex();

    }

}
