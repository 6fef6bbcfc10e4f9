/*
 * Maps LastMsgBean objects onto rows of the Realm table "class_LastMsgBean", which has four
 * columns with convId as the primary key. Each proxy instance reads and writes its fields through
 * proxyState, using column indices that LastMsgBeanColumnInfo resolves once per table. Static
 * methods create or check the table schema, build managed objects from JSON trees or streams, and
 * copy unmanaged objects in, either through copy or by updating a row found by convId. Other
 * static methods bulk-write rows through native table calls or copy rows out to detached objects.
 * A proxy's realm and row must be set on proxyState before any accessor runs, because every
 * accessor reads both.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.dalbevex.fanscircle.bean.im.LastMsgBean;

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

public class LastMsgBeanRealmProxy extends LastMsgBean
    implements RealmObjectProxy, LastMsgBeanRealmProxyInterface {

    /**
     * Holds the column index of each of the four fields. It is built once from a live table, so
     * the accessors can use fixed indices instead of looking columns up by name.
     */
    static final class LastMsgBeanColumnInfo extends ColumnInfo {

        public final long convIdIndex;
        public final long msgFromUidIndex;
        public final long lastMsgTimeIndex;
        public final long msgContentIndex;

        LastMsgBeanColumnInfo(String path, Table table) {
            // The capacity of 4 matches the four fields that are registered below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(4);
            this.convIdIndex = getValidColumnIndex(path, table, "LastMsgBean", "convId");
            indicesMap.put("convId", this.convIdIndex);

            this.msgFromUidIndex = getValidColumnIndex(path, table, "LastMsgBean", "msgFromUid");
            indicesMap.put("msgFromUid", this.msgFromUidIndex);

            this.lastMsgTimeIndex = getValidColumnIndex(path, table, "LastMsgBean", "lastMsgTime");
            indicesMap.put("lastMsgTime", this.lastMsgTimeIndex);

            this.msgContentIndex = getValidColumnIndex(path, table, "LastMsgBean", "msgContent");
            indicesMap.put("msgContent", this.msgContentIndex);

            // Registers the name-to-index map with the ColumnInfo base class, so that lookups by
            // field name give the same indices as the public fields.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Indices for this proxy's table. The constructor casts them from the ColumnInfo it is given,
     * so that argument must really be a LastMsgBeanColumnInfo.
     */
    private final LastMsgBeanColumnInfo columnInfo;
    /**
     * Holds the realm and row this proxy is bound to. Both are set by callers after construction,
     * as createOrUpdateUsingJsonObject and copyOrUpdate do.
     */
    private final ProxyState proxyState;
    /**
     * Field names in the same order as the columns that initTable adds.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("convId");
        fieldNames.add("msgFromUid");
        fieldNames.add("lastMsgTime");
        fieldNames.add("msgContent");
        // Wrapped as unmodifiable so callers of getFieldNames share the one list but cannot change
        // it.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Leaves the proxy unbound. A caller must set the realm and row on proxyState before using any
     * realmGet$ or realmSet$ method.
     */
    LastMsgBeanRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (LastMsgBeanColumnInfo) columnInfo;
        this.proxyState = new ProxyState<LastMsgBean>(LastMsgBean.class, this);
    }

    /**
     * Checks that the realm is still usable, then reads the string cell at convIdIndex from the
     * bound row.
     */
    @SuppressWarnings("cast")
    @Override
    public String realmGet$convId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.convIdIndex);
    }

    /**
     * A null value clears the cell with setNull, which initTable allows because convId is created
     * nullable. Any other value is written as a string.
     */
    @Override
    public void realmSet$convId(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.convIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.convIdIndex, (String) value);
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$msgFromUid() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.msgFromUidIndex);
    }

    /**
     * Same null handling as realmSet$convId. msgFromUid is also a nullable string column.
     */
    @Override
    public void realmSet$msgFromUid(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.msgFromUidIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.msgFromUidIndex, (String) value);
    }

    /**
     * Has no null path because lastMsgTime is a non-nullable INTEGER column, which validateTable
     * enforces.
     */
    @SuppressWarnings("cast")
    @Override
    public long realmGet$lastMsgTime() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.lastMsgTimeIndex);
    }

    /**
     * Writes the primitive directly. There is no null to handle for this column.
     */
    @Override
    public void realmSet$lastMsgTime(long value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.lastMsgTimeIndex, (long) value);
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$msgContent() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.msgContentIndex);
    }

    /**
     * Null becomes setNull on the nullable msgContent column. Other values are stored as given.
     */
    @Override
    public void realmSet$msgContent(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.msgContentIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.msgContentIndex, (String) value);
    }

    /**
     * Builds the table only when it is absent, in a fixed order: four columns (three nullable
     * strings and one non-nullable integer), then a search index on convId, then convId as the
     * primary key. An existing table is returned unchanged, and validateTable is what checks its
     * shape.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_LastMsgBean")) {
            Table table = transaction.getTable("class_LastMsgBean");
            table.addColumn(RealmFieldType.STRING, "convId", true);
            table.addColumn(RealmFieldType.STRING, "msgFromUid", true);
            // The false flag makes lastMsgTime non-nullable. This matches the primitive long field
            // and the null rejections in the JSON readers.
            table.addColumn(RealmFieldType.INTEGER, "lastMsgTime", false);
            table.addColumn(RealmFieldType.STRING, "msgContent", true);
            table.addSearchIndex(table.getColumnIndex("convId"));
            table.setPrimaryKey("convId");
            return table;
        }
        return transaction.getTable("class_LastMsgBean");
    }

    /**
     * Checks an existing table against this model and throws RealmMigrationNeededException at the
     * first mismatch. On success it returns column indices for the proxies to use. The checks run
     * in order: table present, exactly four columns, then name, type, nullability, and for convId
     * also the primary key and the search index.
     */
    public static LastMsgBeanColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_LastMsgBean")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The LastMsgBean class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_LastMsgBean");
        // An exact count is required. A table with a fifth extra column fails here, before any
        // name is checked.
        if (table.getColumnCount() != 4) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 4 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Collects the names and types of columns 0 to 3. The count check above guarantees that
        // those four are the only columns.
        for (long i = 0; i < 4; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Indices are resolved before the per-field name checks below, which then use them for the
        // nullability tests.
        final LastMsgBeanColumnInfo columnInfo = new LastMsgBeanColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("convId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'convId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("convId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'convId' in existing Realm file.");
        }
        // convId must stay nullable, matching the nullable flag in initTable and the null-key
        // lookups elsewhere in this class.
        if (!table.isColumnNullable(columnInfo.convIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "@PrimaryKey field 'convId' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // The table's primary key column must be the convId column itself, not just some primary
        // key.
        if (table.getPrimaryKey() != table.getColumnIndex("convId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'convId' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("convId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'convId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }

        if (!columnTypes.containsKey("msgFromUid")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'msgFromUid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("msgFromUid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'msgFromUid' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.msgFromUidIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'msgFromUid' is required. Either set @Required to field 'msgFromUid' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("lastMsgTime")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'lastMsgTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastMsgTime") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'lastMsgTime' in existing Realm file.");
        }
        // The reverse of the string checks: lastMsgTime must not be nullable, because a null
        // cannot be put into the primitive long.
        if (table.isColumnNullable(columnInfo.lastMsgTimeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'lastMsgTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'lastMsgTime' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("msgContent")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'msgContent' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("msgContent") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'msgContent' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.msgContentIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'msgContent' is required. Either set @Required to field 'msgContent' or migrate using RealmObjectSchema.setNullable().");
        }

        return columnInfo;
    }

    /**
     * The same table name that initTable and validateTable use. Realm looks the table up by this
     * string.
     */
    public static String getTableName() {
        return "class_LastMsgBean";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update set, first looks for a row whose key equals the JSON convId and binds a new
     * proxy to it. Otherwise it creates a new object, passing the key when the JSON has one. It
     * then writes each field that is present in the JSON. Keys that are absent leave their cells
     * untouched, while JSON nulls clear them.
     */
    @SuppressWarnings("cast")
    public static LastMsgBean createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        LastMsgBean obj = null;
        if (update) {
            Table table = realm.getTable(LastMsgBean.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex;
            // JSONObject.isNull is also true when the key is absent, so JSON without convId looks
            // up the first row whose key is null.
            if (json.isNull("convId")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("convId"));
            }
            // -1 means no row matched. obj stays null and the creation branch below runs.
            if (rowIndex != -1L) {
                obj = new LastMsgBeanRealmProxy(realm.schema.getColumnInfo(LastMsgBean.class));
                ((RealmObjectProxy)obj).realmGet$proxyState().setRealm$realm(realm);
                ((RealmObjectProxy)obj).realmGet$proxyState().setRow$realm(table.getUncheckedRow(rowIndex));
            }
        }
        // Reached when update is false or no row matched. An explicit null convId creates a row
        // with a null key, while a missing convId uses the creation call that takes no key.
        if (obj == null) {
            if (json.has("convId")) {
                if (json.isNull("convId")) {
                    obj = (LastMsgBeanRealmProxy) realm.createObject(LastMsgBean.class, null);
                } else {
                    obj = (LastMsgBeanRealmProxy) realm.createObject(LastMsgBean.class, json.getString("convId"));
                }
            } else {
                obj = (LastMsgBeanRealmProxy) realm.createObject(LastMsgBean.class);
            }
        }
        // convId is written again after creation or lookup, with the same value that the lookup or
        // creation used.
        if (json.has("convId")) {
            if (json.isNull("convId")) {
                ((LastMsgBeanRealmProxyInterface) obj).realmSet$convId(null);
            } else {
                ((LastMsgBeanRealmProxyInterface) obj).realmSet$convId((String) json.getString("convId"));
            }
        }
        if (json.has("msgFromUid")) {
            if (json.isNull("msgFromUid")) {
                ((LastMsgBeanRealmProxyInterface) obj).realmSet$msgFromUid(null);
            } else {
                ((LastMsgBeanRealmProxyInterface) obj).realmSet$msgFromUid((String) json.getString("msgFromUid"));
            }
        }
        // A null lastMsgTime throws only after obj has been found or created and any earlier
        // fields have been set.
        if (json.has("lastMsgTime")) {
            if (json.isNull("lastMsgTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field lastMsgTime to null.");
            } else {
                ((LastMsgBeanRealmProxyInterface) obj).realmSet$lastMsgTime((long) json.getLong("lastMsgTime"));
            }
        }
        if (json.has("msgContent")) {
            if (json.isNull("msgContent")) {
                ((LastMsgBeanRealmProxyInterface) obj).realmSet$msgContent(null);
            } else {
                ((LastMsgBeanRealmProxyInterface) obj).realmSet$msgContent((String) json.getString("msgContent"));
            }
        }
        return obj;
    }

    /**
     * Creates the object with no key first, then applies each name/value pair in stream order. A
     * convId that arrives later is written through realmSet$convId instead of being passed at
     * creation.
     */
    @SuppressWarnings("cast")
    public static LastMsgBean createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        LastMsgBean obj = realm.createObject(LastMsgBean.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("convId")) {
                // A null token must still be consumed with skipValue, or the reader would stay on
                // it and the next nextName call would fail.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((LastMsgBeanRealmProxyInterface) obj).realmSet$convId(null);
                } else {
                    ((LastMsgBeanRealmProxyInterface) obj).realmSet$convId((String) reader.nextString());
                }
            } else if (name.equals("msgFromUid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((LastMsgBeanRealmProxyInterface) obj).realmSet$msgFromUid(null);
                } else {
                    ((LastMsgBeanRealmProxyInterface) obj).realmSet$msgFromUid((String) reader.nextString());
                }
            } else if (name.equals("lastMsgTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    // Consumes the null before throwing, so the reader is left after the value.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field lastMsgTime to null.");
                } else {
                    ((LastMsgBeanRealmProxyInterface) obj).realmSet$lastMsgTime((long) reader.nextLong());
                }
            } else if (name.equals("msgContent")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((LastMsgBeanRealmProxyInterface) obj).realmSet$msgContent(null);
                } else {
                    ((LastMsgBeanRealmProxyInterface) obj).realmSet$msgContent((String) reader.nextString());
                }
            } else {
                // Names that are not model fields are skipped with their whole value, nested
                // objects included, so unknown JSON keys are ignored.
                reader.skipValue();
            }
        }
        // Closes the object that beginObject opened. This fails if the stream holds more than a
        // single JSON object at this point.
        reader.endObject();
        return obj;
    }

    /**
     * Returns a managed equivalent of object in this realm. Objects from another thread are
     * refused, and objects already in a realm with the same path are returned unchanged. A source
     * already in cache gets its earlier result. With update set and a row found by convId, that
     * row is updated; in every other case copy creates a new row. For example, update=true with
     * convId "c1" not stored makes canUpdate false, so copy creates a row keyed "c1".
     */
    public static LastMsgBean copyOrUpdate(Realm realm, LastMsgBean object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // Compares thread ids only for objects that are already managed. Unmanaged objects have no
        // realm on proxyState and pass through.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An object managed by a realm with the same path is taken to be this realm's own and is
        // returned without copying.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        // The cache is shared across one copy pass, so a source object reached twice maps to a
        // single managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (LastMsgBean) cachedRealmObject;
        }
        LastMsgBean realmObject = null;
        // Starts as the caller's flag and drops to false when no row with this key exists, which
        // sends the object to copy instead.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(LastMsgBean.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (((LastMsgBeanRealmProxyInterface) object).realmGet$convId() == null) {
                long rowIndex = table.findFirstNull(pkColumnIndex);
                if (rowIndex == -1L) {
                    canUpdate = false;
                } else {
                    realmObject = new LastMsgBeanRealmProxy(realm.schema.getColumnInfo(LastMsgBean.class));
                    ((RealmObjectProxy)realmObject).realmGet$proxyState().setRealm$realm(realm);
                    ((RealmObjectProxy)realmObject).realmGet$proxyState().setRow$realm(table.getUncheckedRow(rowIndex));
                    // Cached before update runs, so later lookups of this source during the same
                    // pass return the bound proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                }
            } else {
                long rowIndex = table.findFirstString(pkColumnIndex, ((LastMsgBeanRealmProxyInterface) object).realmGet$convId());
                if (rowIndex == -1L) {
                    canUpdate = false;
                } else {
                    realmObject = new LastMsgBeanRealmProxy(realm.schema.getColumnInfo(LastMsgBean.class));
                    ((RealmObjectProxy)realmObject).realmGet$proxyState().setRealm$realm(realm);
                    ((RealmObjectProxy)realmObject).realmGet$proxyState().setRow$realm(table.getUncheckedRow(rowIndex));
                    cache.put(object, (RealmObjectProxy) realmObject);
                }
            }
        }
        
        // update leaves convId alone because the row was found by that value. copy writes all four
        // fields into a new row.
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a row keyed by the source's convId, then copies all four fields from the source. The
     * cache is checked first, so a source already handled returns its earlier result and no second
     * row is created.
     */
    public static LastMsgBean copy(Realm realm, LastMsgBean newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (LastMsgBean) cachedRealmObject;
        } else {
            LastMsgBean realmObject = realm.createObject(LastMsgBean.class, ((LastMsgBeanRealmProxyInterface) newObject).realmGet$convId());
            // The cache entry is added before the fields are copied, so the source maps to this
            // object from that point on.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((LastMsgBeanRealmProxyInterface) realmObject).realmSet$convId(((LastMsgBeanRealmProxyInterface) newObject).realmGet$convId());
            ((LastMsgBeanRealmProxyInterface) realmObject).realmSet$msgFromUid(((LastMsgBeanRealmProxyInterface) newObject).realmGet$msgFromUid());
            ((LastMsgBeanRealmProxyInterface) realmObject).realmSet$lastMsgTime(((LastMsgBeanRealmProxyInterface) newObject).realmGet$lastMsgTime());
            ((LastMsgBeanRealmProxyInterface) realmObject).realmSet$msgContent(((LastMsgBeanRealmProxyInterface) newObject).realmGet$msgContent());
            return realmObject;
        }
    }

    /**
     * Writes one object straight into the table through native calls, without creating a proxy,
     * and returns the new row index. The index is also recorded in cache under the source object.
     */
    public static long insert(Realm realm, LastMsgBean object, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(LastMsgBean.class);
        long tableNativePtr = table.getNativeTablePointer();
        LastMsgBeanColumnInfo columnInfo = (LastMsgBeanColumnInfo) realm.schema.getColumnInfo(LastMsgBean.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((LastMsgBeanRealmProxyInterface) object).realmGet$convId();
        // A convId that is already stored (null included) is refused. Otherwise exactly one empty
        // row is added at the end of the table.
        if ((primaryKeyValue == null ? table.findFirstNull(pkColumnIndex) : Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue)) != -1L) {
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
        }
        // Adds one row and returns its index, which is then used for every cell write below.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
        cache.put(object, rowIndex);
        String realmGet$convId = ((LastMsgBeanRealmProxyInterface)object).realmGet$convId();
        // Null strings are skipped rather than written as null, so those cells keep whatever the
        // new empty row started with. lastMsgTime is always written.
        if (realmGet$convId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.convIdIndex, rowIndex, realmGet$convId);
        }
        String realmGet$msgFromUid = ((LastMsgBeanRealmProxyInterface)object).realmGet$msgFromUid();
        if (realmGet$msgFromUid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.msgFromUidIndex, rowIndex, realmGet$msgFromUid);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.lastMsgTimeIndex, rowIndex, ((LastMsgBeanRealmProxyInterface)object).realmGet$lastMsgTime());
        String realmGet$msgContent = ((LastMsgBeanRealmProxyInterface)object).realmGet$msgContent();
        if (realmGet$msgContent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.msgContentIndex, rowIndex, realmGet$msgContent);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insert. It resolves the table, pointer, indices and key column once, then
     * writes each object from the iterator the same way as the single-object insert.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(LastMsgBean.class);
        long tableNativePtr = table.getNativeTablePointer();
        LastMsgBeanColumnInfo columnInfo = (LastMsgBeanColumnInfo) realm.schema.getColumnInfo(LastMsgBean.class);
        long pkColumnIndex = table.getPrimaryKey();
        LastMsgBean object = null;
        while (objects.hasNext()) {
            object = (LastMsgBean) objects.next();
            // Objects already in cache were written earlier in this pass and are not inserted a
            // second time. Another object with a stored convId is refused.
            if(!cache.containsKey(object)) {
                String primaryKeyValue = ((LastMsgBeanRealmProxyInterface) object).realmGet$convId();
                if ((primaryKeyValue == null ? table.findFirstNull(pkColumnIndex) : Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue)) != -1L) {
                    throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
                }
                // Each accepted object gets its own new row, in iteration order.
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
                cache.put(object, rowIndex);
                String realmGet$convId = ((LastMsgBeanRealmProxyInterface)object).realmGet$convId();
                if (realmGet$convId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.convIdIndex, rowIndex, realmGet$convId);
                }
                String realmGet$msgFromUid = ((LastMsgBeanRealmProxyInterface)object).realmGet$msgFromUid();
                if (realmGet$msgFromUid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.msgFromUidIndex, rowIndex, realmGet$msgFromUid);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.lastMsgTimeIndex, rowIndex, ((LastMsgBeanRealmProxyInterface)object).realmGet$lastMsgTime());
                String realmGet$msgContent = ((LastMsgBeanRealmProxyInterface)object).realmGet$msgContent();
                if (realmGet$msgContent != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.msgContentIndex, rowIndex, realmGet$msgContent);
                }
            }
        }
    }

    /**
     * Finds the row whose key equals the object's convId, or adds a row when none exists, then
     * overwrites every field. Unlike insert, null strings are written as explicit nulls. For
     * example, a stored row "c1" whose msgContent is "hi" gets that cell cleared when the object's
     * msgContent is null.
     */
    public static long insertOrUpdate(Realm realm, LastMsgBean object, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(LastMsgBean.class);
        long tableNativePtr = table.getNativeTablePointer();
        LastMsgBeanColumnInfo columnInfo = (LastMsgBeanColumnInfo) realm.schema.getColumnInfo(LastMsgBean.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((LastMsgBeanRealmProxyInterface) object).realmGet$convId();
        long rowIndex;
        if (primaryKeyValue == null) {
            rowIndex = table.findFirstNull(pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // A new row gets its key set right away when the key is not null. The general field writes
        // below set convId again with the same value.
        if (rowIndex == -1L) {
            rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
            if (primaryKeyValue != null) {
                Table.nativeSetString(tableNativePtr, pkColumnIndex, rowIndex, primaryKeyValue);
            }
        }
        // The row index is recorded whether the row was found or added, so callers can map the
        // source to its row either way.
        cache.put(object, rowIndex);
        String realmGet$convId = ((LastMsgBeanRealmProxyInterface)object).realmGet$convId();
        if (realmGet$convId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.convIdIndex, rowIndex, realmGet$convId);
        } else {
            // For a null key this stores an explicit null in a row that was found by, or added
            // for, a null key.
            Table.nativeSetNull(tableNativePtr, columnInfo.convIdIndex, rowIndex);
        }
        String realmGet$msgFromUid = ((LastMsgBeanRealmProxyInterface)object).realmGet$msgFromUid();
        if (realmGet$msgFromUid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.msgFromUidIndex, rowIndex, realmGet$msgFromUid);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.msgFromUidIndex, rowIndex);
        }
        // Written unconditionally because the primitive has no null state.
        Table.nativeSetLong(tableNativePtr, columnInfo.lastMsgTimeIndex, rowIndex, ((LastMsgBeanRealmProxyInterface)object).realmGet$lastMsgTime());
        String realmGet$msgContent = ((LastMsgBeanRealmProxyInterface)object).realmGet$msgContent();
        if (realmGet$msgContent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.msgContentIndex, rowIndex, realmGet$msgContent);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.msgContentIndex, rowIndex);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate. Objects already in cache are skipped. Each other object either
     * updates the row holding its convId or gets a new row, and then has all four cells
     * overwritten.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(LastMsgBean.class);
        long tableNativePtr = table.getNativeTablePointer();
        LastMsgBeanColumnInfo columnInfo = (LastMsgBeanColumnInfo) realm.schema.getColumnInfo(LastMsgBean.class);
        long pkColumnIndex = table.getPrimaryKey();
        LastMsgBean object = null;
        while (objects.hasNext()) {
            object = (LastMsgBean) objects.next();
            if(!cache.containsKey(object)) {
                String primaryKeyValue = ((LastMsgBeanRealmProxyInterface) object).realmGet$convId();
                long rowIndex;
                if (primaryKeyValue == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == -1L) {
                    rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
                    if (primaryKeyValue != null) {
                        // Reads convId from the object again. This is the same value as
                        // primaryKeyValue, which was checked to be non-null just above.
                        Table.nativeSetString(tableNativePtr, pkColumnIndex, rowIndex, ((LastMsgBeanRealmProxyInterface) object).realmGet$convId());
                    }
                }
                cache.put(object, rowIndex);
                String realmGet$convId = ((LastMsgBeanRealmProxyInterface)object).realmGet$convId();
                if (realmGet$convId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.convIdIndex, rowIndex, realmGet$convId);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.convIdIndex, rowIndex);
                }
                String realmGet$msgFromUid = ((LastMsgBeanRealmProxyInterface)object).realmGet$msgFromUid();
                if (realmGet$msgFromUid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.msgFromUidIndex, rowIndex, realmGet$msgFromUid);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.msgFromUidIndex, rowIndex);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.lastMsgTimeIndex, rowIndex, ((LastMsgBeanRealmProxyInterface)object).realmGet$lastMsgTime());
                String realmGet$msgContent = ((LastMsgBeanRealmProxyInterface)object).realmGet$msgContent();
                if (realmGet$msgContent != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.msgContentIndex, rowIndex, realmGet$msgContent);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.msgContentIndex, rowIndex);
                }
            }
        }
    }

    /**
     * Copies a managed object into a new plain LastMsgBean that is not tied to a realm. Nothing is
     * copied when currentDepth is past maxDepth or the input is null. cache maps each source to
     * its copy and to the smallest depth at which it was copied.
     */
    public static LastMsgBean createDetachedCopy(LastMsgBean realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Returns null when the depth limit is exceeded, so a caller gets no copy at all rather
        // than a partial one.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        LastMsgBean unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (LastMsgBean)cachedObject.object;
            } else {
                // Seen before at a greater depth: the existing copy is reused, its minDepth is
                // lowered, and its fields are copied again below. For example, a source first
                // reached at depth 3 and now at depth 1 gets minDepth 1.
                unmanagedObject = (LastMsgBean)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            unmanagedObject = new LastMsgBean();
            // Cached before the fields are filled, so a reference back to this source during the
            // copy would find the same detached object.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((LastMsgBeanRealmProxyInterface) unmanagedObject).realmSet$convId(((LastMsgBeanRealmProxyInterface) realmObject).realmGet$convId());
        ((LastMsgBeanRealmProxyInterface) unmanagedObject).realmSet$msgFromUid(((LastMsgBeanRealmProxyInterface) realmObject).realmGet$msgFromUid());
        ((LastMsgBeanRealmProxyInterface) unmanagedObject).realmSet$lastMsgTime(((LastMsgBeanRealmProxyInterface) realmObject).realmGet$lastMsgTime());
        ((LastMsgBeanRealmProxyInterface) unmanagedObject).realmSet$msgContent(((LastMsgBeanRealmProxyInterface) realmObject).realmGet$msgContent());
        return unmanagedObject;
    }

    /**
     * Overwrites every field except convId from newObject, since realmObject was found by that
     * same key. It returns the managed object that was passed in.
     */
    static LastMsgBean update(Realm realm, LastMsgBean realmObject, LastMsgBean newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((LastMsgBeanRealmProxyInterface) realmObject).realmSet$msgFromUid(((LastMsgBeanRealmProxyInterface) newObject).realmGet$msgFromUid());
        ((LastMsgBeanRealmProxyInterface) realmObject).realmSet$lastMsgTime(((LastMsgBeanRealmProxyInterface) newObject).realmGet$lastMsgTime());
        ((LastMsgBeanRealmProxyInterface) realmObject).realmSet$msgContent(((LastMsgBeanRealmProxyInterface) newObject).realmGet$msgContent());
        return realmObject;
    }

    @Override
    public String toString() {
        // A deleted or closed object cannot be read, so the fixed text is returned instead of
        // going through the accessors.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Builds a string such as LastMsgBean =
        // [{convId:c1},{msgFromUid:null},{lastMsgTime:5},{msgContent:hi}], with null strings
        // written as "null".
        StringBuilder stringBuilder = new StringBuilder("LastMsgBean = [");
        stringBuilder.append("{convId:");
        stringBuilder.append(realmGet$convId() != null ? realmGet$convId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{msgFromUid:");
        stringBuilder.append(realmGet$msgFromUid() != null ? realmGet$msgFromUid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastMsgTime:");
        stringBuilder.append(realmGet$lastMsgTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{msgContent:");
        stringBuilder.append(realmGet$msgContent() != null ? realmGet$msgContent() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Gives Realm code access to the realm and row binding of this proxy.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the identity of the bound row (realm path, table name and row index), not the field
     * values, which matches what equals compares.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XOR-ing its high and low halves. For example, an
        // index of 5 has a high half of 0, so it contributes 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point to the same row index of the same table in a realm
     * with the same path, whatever their field values are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used instead of instanceof, so a plain LastMsgBean is never equal to a
        // proxy.
        if (o == null || getClass() != o.getClass()) return false;
        LastMsgBeanRealmProxy aLastMsgBean = (LastMsgBeanRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aLastMsgBean.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aLastMsgBean.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row indices are compared last, after path and table name have matched.
        if (proxyState.getRow$realm().getIndex() != aLastMsgBean.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
