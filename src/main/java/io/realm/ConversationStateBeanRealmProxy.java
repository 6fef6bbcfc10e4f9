/*
 * Binds a ConversationStateBean to one row of the Realm table "class_ConversationStateBean". That
 * table has four columns: the nullable string primary key conversationId, the non-nullable
 * booleans isMuted and isDeleted, and the non-nullable long sticyTime. initTable creates that
 * layout, and validateTable checks an existing file against it and returns a
 * ConversationStateBeanColumnInfo holding the resolved column indices. Instance getters and
 * setters check the Realm, then read or write the bound row through ProxyState. The static helpers
 * fill rows from JSON, copy or update unmanaged objects, write rows straight through native table
 * calls, or build detached copies; equality and hashing use the Realm path, table name and row
 * index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.dalbevex.fanscircle.bean.im.ConversationStateBean;

import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses the bean so a proxy can be handed out wherever a ConversationStateBean is expected;
 * its realmGet$/realmSet$ methods read and write the bound row rather than Java fields.
 */
@SuppressWarnings("all")
public class ConversationStateBeanRealmProxy extends com.dalbevex.fanscircle.bean.im.ConversationStateBean
    implements RealmObjectProxy, ConversationStateBeanRealmProxyInterface {

    /**
     * Resolves each field's column position once, so accessors and bulk writers index columns by
     * number instead of looking names up on every call.
     */
    static final class ConversationStateBeanColumnInfo extends ColumnInfo {

        /**
         * Column positions inside the table. They are final and fixed when the info is built, so a
         * table whose layout changes needs a new ColumnInfo.
         */
        public final long conversationIdIndex;
        public final long isMutedIndex;
        public final long isDeletedIndex;
        public final long sticyTimeIndex;

        /**
         * Looks up each of the four columns by field name under the class name
         * "ConversationStateBean". It stores each index in a field and also in indicesMap, which
         * setIndicesMap hands to the base class so the same indices can be found by name.
         */
        ConversationStateBeanColumnInfo(String path, Table table) {
            // Capacity 4 matches the four persisted fields.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(4);
            this.conversationIdIndex = getValidColumnIndex(path, table, "ConversationStateBean", "conversationId");
            indicesMap.put("conversationId", this.conversationIdIndex);
            this.isMutedIndex = getValidColumnIndex(path, table, "ConversationStateBean", "isMuted");
            indicesMap.put("isMuted", this.isMutedIndex);
            this.isDeletedIndex = getValidColumnIndex(path, table, "ConversationStateBean", "isDeleted");
            indicesMap.put("isDeleted", this.isDeletedIndex);
            this.sticyTimeIndex = getValidColumnIndex(path, table, "ConversationStateBean", "sticyTime");
            indicesMap.put("sticyTime", this.sticyTimeIndex);

            // Called after all four lookups, so the map passed on holds every field.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Cast from the generic ColumnInfo in the constructor; a ColumnInfo of any other class fails
     * there with ClassCastException.
     */
    private final ConversationStateBeanColumnInfo columnInfo;
    /**
     * Holds the Realm and the row this proxy reads. The constructor sets neither, so a caller must
     * call setRealm$realm and setRow$realm before any accessor, as createOrUpdateUsingJsonObject
     * and copyOrUpdate do right after construction.
     */
    private final ProxyState proxyState;
    /**
     * Field names in the same order in which initTable adds the columns.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("conversationId");
        fieldNames.add("isMuted");
        fieldNames.add("isDeleted");
        fieldNames.add("sticyTime");
        // Wrapped unmodifiable so callers of getFieldNames cannot change the shared list.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Package-private; it only wires the column info and an empty ProxyState, so the proxy is
     * unusable until a Realm and row are attached.
     */
    ConversationStateBeanRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (ConversationStateBeanColumnInfo) columnInfo;
        this.proxyState = new ProxyState<com.dalbevex.fanscircle.bean.im.ConversationStateBean>(com.dalbevex.fanscircle.bean.im.ConversationStateBean.class, this);
    }

    /**
     * Every accessor first calls checkIfValid on the owning Realm, so a read or write through a
     * proxy whose Realm is no longer usable fails before the row is touched.
     */
    @SuppressWarnings("cast")
    public String realmGet$conversationId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.conversationIdIndex);
    }

    /**
     * Null is stored with setNull rather than setString; this matches the column being created
     * nullable in initTable and required to be nullable by validateTable.
     */
    public void realmSet$conversationId(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.conversationIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.conversationIdIndex, value);
    }

    /**
     * The boolean and long columns are non-nullable, so their getters and setters have no null
     * branch and map straight to the primitive row calls.
     */
    public boolean realmGet$isMuted() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isMutedIndex);
    }

    public void realmSet$isMuted(boolean value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isMutedIndex, value);
    }

    public boolean realmGet$isDeleted() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isDeletedIndex);
    }

    public void realmSet$isDeleted(boolean value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isDeletedIndex, value);
    }

    /**
     * sticyTime is held in an INTEGER column and read back as a long with no conversion.
     */
    public long realmGet$sticyTime() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.sticyTimeIndex);
    }

    public void realmSet$sticyTime(long value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.sticyTimeIndex, value);
    }

    /**
     * Creates the table and its columns only when it is absent. An existing table is returned as
     * it stands without checking its layout, which is what validateTable does.
     */
    @SuppressWarnings("cast")
    public static io.realm.internal.Table initTable(io.realm.internal.ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ConversationStateBean")) {
            io.realm.internal.Table table = transaction.getTable("class_ConversationStateBean");
            // The third argument marks nullability: true only for the key column, false for the
            // three primitive columns.
            table.addColumn(RealmFieldType.STRING, "conversationId", true);
            table.addColumn(RealmFieldType.BOOLEAN, "isMuted", false);
            table.addColumn(RealmFieldType.BOOLEAN, "isDeleted", false);
            table.addColumn(RealmFieldType.INTEGER, "sticyTime", false);
            // The key column gets a search index as well as being set as primary key;
            // validateTable later demands both.
            table.addSearchIndex(table.getColumnIndex("conversationId"));
            table.setPrimaryKey("conversationId");
            return table;
        }
        return transaction.getTable("class_ConversationStateBean");
    }

    /**
     * Checks run in a fixed order: the table exists, it has exactly four columns, then for each
     * field its presence, type and nullability. conversationId must also be the primary key and
     * carry a search index. The first failure throws RealmMigrationNeededException with the Realm
     * path; for example a table with five columns stops at "expected 4 but was 5".
     */
    @SuppressWarnings("cast")
    public static ConversationStateBeanColumnInfo validateTable(io.realm.internal.ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ConversationStateBean")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "The ConversationStateBean class is missing from the schema for this Realm.");
        }
        io.realm.internal.Table table = transaction.getTable("class_ConversationStateBean");
        if (table.getColumnCount() != 4) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 4 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Reads the columns by position into a name-to-type map; this only runs after the count
        // check has confirmed exactly four columns.
        for (long i = 0; i < 4; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability tests below take their column
        // indices from it.
        final ConversationStateBeanColumnInfo columnInfo = new ConversationStateBeanColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("conversationId")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'conversationId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("conversationId") != RealmFieldType.STRING) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'conversationId' in existing Realm file.");
        }
        // The key column must accept null. This mirrors the true nullability flag in initTable and
        // the null branches in the JSON and insert helpers.
        if (!table.isColumnNullable(columnInfo.conversationIdIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "@PrimaryKey field 'conversationId' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // Compares the table's primary key column index with the index of conversationId, so
        // another column being the key also fails here.
        if (table.getPrimaryKey() != table.getColumnIndex("conversationId")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'conversationId' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("conversationId"))) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'conversationId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("isMuted")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'isMuted' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isMuted") != RealmFieldType.BOOLEAN) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'isMuted' in existing Realm file.");
        }
        // Primitive Java fields cannot hold null, so a nullable column for isMuted, and likewise
        // for isDeleted and sticyTime below, is rejected.
        if (table.isColumnNullable(columnInfo.isMutedIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'isMuted' does support null values in the existing Realm file. Use corresponding boxed type for field 'isMuted' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isDeleted")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'isDeleted' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isDeleted") != RealmFieldType.BOOLEAN) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'isDeleted' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.isDeletedIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'isDeleted' does support null values in the existing Realm file. Use corresponding boxed type for field 'isDeleted' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("sticyTime")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Missing field 'sticyTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sticyTime") != RealmFieldType.INTEGER) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'sticyTime' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sticyTimeIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(transaction.getPath(), "Field 'sticyTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'sticyTime' or migrate using RealmObjectSchema.setNullable().");
        }
        return columnInfo;
    }

    /**
     * Same "class_" prefixed name that initTable and validateTable use.
     */
    public static String getTableName() {
        return "class_ConversationStateBean";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update true, it first looks for an existing row whose key matches the JSON and binds a
     * fresh proxy to it. Otherwise it creates a row, keyed by the JSON value when one is present.
     * It then writes each field that appears in the JSON; absent fields keep their stored or
     * default values.
     */
    @SuppressWarnings("cast")
    public static com.dalbevex.fanscircle.bean.im.ConversationStateBean createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        com.dalbevex.fanscircle.bean.im.ConversationStateBean obj = null;
        if (update) {
            Table table = realm.getTable(com.dalbevex.fanscircle.bean.im.ConversationStateBean.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex;
            // org.json's isNull is true both for an explicit null and for a missing key. So
            // {"isMuted":true} with update set searches for the row whose key is null.
            if (json.isNull("conversationId")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("conversationId"));
            }
            // -1 means no row matched. In that case obj stays null and the creation branch below
            // runs instead.
            if (rowIndex != -1L) {
                obj = new io.realm.ConversationStateBeanRealmProxy(realm.schema.getColumnInfo(com.dalbevex.fanscircle.bean.im.ConversationStateBean.class));
                ((io.realm.internal.RealmObjectProxy)obj).realmGet$proxyState().setRealm$realm(realm);
                ((io.realm.internal.RealmObjectProxy)obj).realmGet$proxyState().setRow$realm(table.getUncheckedRow(rowIndex));
            }
        }
        if (obj == null) {
            // has distinguishes a missing key from an explicit null: an explicit null creates a
            // row with a null key, while a missing key uses createObject without a key argument.
            if (json.has("conversationId")) {
                if (json.isNull("conversationId")) {
                    obj = (io.realm.ConversationStateBeanRealmProxy) realm.createObject(com.dalbevex.fanscircle.bean.im.ConversationStateBean.class, null);
                } else {
                    obj = (io.realm.ConversationStateBeanRealmProxy) realm.createObject(com.dalbevex.fanscircle.bean.im.ConversationStateBean.class, json.getString("conversationId"));
                }
            } else {
                obj = (io.realm.ConversationStateBeanRealmProxy) realm.createObject(com.dalbevex.fanscircle.bean.im.ConversationStateBean.class);
            }
        }
        // The key is written again even though the row was created or found with it; for a found
        // row this writes back the same value.
        if (json.has("conversationId")) {
            if (json.isNull("conversationId")) {
                ((ConversationStateBeanRealmProxyInterface) obj).realmSet$conversationId(null);
            } else {
                ((ConversationStateBeanRealmProxyInterface) obj).realmSet$conversationId((String) json.getString("conversationId"));
            }
        }
        // A null for a primitive field throws IllegalArgumentException. By then the row has
        // already been created or found and any earlier fields have been written.
        if (json.has("isMuted")) {
            if (json.isNull("isMuted")) {
                throw new IllegalArgumentException("Trying to set non-nullable field isMuted to null.");
            } else {
                ((ConversationStateBeanRealmProxyInterface) obj).realmSet$isMuted((boolean) json.getBoolean("isMuted"));
            }
        }
        if (json.has("isDeleted")) {
            if (json.isNull("isDeleted")) {
                throw new IllegalArgumentException("Trying to set non-nullable field isDeleted to null.");
            } else {
                ((ConversationStateBeanRealmProxyInterface) obj).realmSet$isDeleted((boolean) json.getBoolean("isDeleted"));
            }
        }
        // getLong also accepts a numeric string such as "12".
        if (json.has("sticyTime")) {
            if (json.isNull("sticyTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field sticyTime to null.");
            } else {
                ((ConversationStateBeanRealmProxyInterface) obj).realmSet$sticyTime((long) json.getLong("sticyTime"));
            }
        }
        return obj;
    }

    /**
     * Creates the row before reading anything, without a key argument, then reads the properties
     * in whatever order the stream gives them. Each known name sets one field, and the method
     * returns after endObject.
     */
    @SuppressWarnings("cast")
    public static com.dalbevex.fanscircle.bean.im.ConversationStateBean createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        com.dalbevex.fanscircle.bean.im.ConversationStateBean obj = realm.createObject(com.dalbevex.fanscircle.bean.im.ConversationStateBean.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("conversationId")) {
                // A null token is consumed with skipValue before conversationId is set to null, so
                // the reader is positioned at the next name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ConversationStateBeanRealmProxyInterface) obj).realmSet$conversationId(null);
                } else {
                    ((ConversationStateBeanRealmProxyInterface) obj).realmSet$conversationId((String) reader.nextString());
                }
            } else if (name.equals("isMuted")) {
                // The null token is consumed before throwing, so the reader is past the value when
                // the exception leaves. The same holds for isDeleted and sticyTime below.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field isMuted to null.");
                } else {
                    ((ConversationStateBeanRealmProxyInterface) obj).realmSet$isMuted((boolean) reader.nextBoolean());
                }
            } else if (name.equals("isDeleted")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field isDeleted to null.");
                } else {
                    ((ConversationStateBeanRealmProxyInterface) obj).realmSet$isDeleted((boolean) reader.nextBoolean());
                }
            } else if (name.equals("sticyTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field sticyTime to null.");
                } else {
                    ((ConversationStateBeanRealmProxyInterface) obj).realmSet$sticyTime((long) reader.nextLong());
                }
            } else {
                // Unknown property names have their value skipped, so extra JSON properties are
                // ignored rather than rejected.
                reader.skipValue();
            }
        }
        // Consumes the closing brace; the reader must have been positioned at an object start when
        // the method began.
        reader.endObject();
        return obj;
    }

    /**
     * Turns an object into one managed by this Realm. It rejects proxies owned by a Realm on
     * another thread, returns proxies already in this Realm unchanged, and reuses earlier results
     * from cache. Otherwise it updates the row with the same key when update is set and such a row
     * exists, and creates a new row by copy in every other case.
     */
    public static com.dalbevex.fanscircle.bean.im.ConversationStateBean copyOrUpdate(Realm realm, com.dalbevex.fanscircle.bean.im.ConversationStateBean object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // The thread check comes first, so a proxy from another thread is rejected even when its
        // Realm path matches.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Same Realm path means the object is already managed here, so it is returned as is and
        // nothing is written.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        // cache maps source objects to the managed results of one operation, so the same source
        // object passed twice yields the same managed object.
        final RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.dalbevex.fanscircle.bean.im.ConversationStateBean) cachedRealmObject;
        } else {
            com.dalbevex.fanscircle.bean.im.ConversationStateBean realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(com.dalbevex.fanscircle.bean.im.ConversationStateBean.class);
                long pkColumnIndex = table.getPrimaryKey();
                // The lookup uses the source object's key; a null key searches for the row with a
                // null key.
                String value = ((ConversationStateBeanRealmProxyInterface) object).realmGet$conversationId();
                long rowIndex;
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                if (rowIndex != -1L) {
                    realmObject = new io.realm.ConversationStateBeanRealmProxy(realm.schema.getColumnInfo(com.dalbevex.fanscircle.bean.im.ConversationStateBean.class));
                    ((io.realm.internal.RealmObjectProxy)realmObject).realmGet$proxyState().setRealm$realm(realm);
                    ((io.realm.internal.RealmObjectProxy)realmObject).realmGet$proxyState().setRow$realm(table.getUncheckedRow(rowIndex));
                    // Cached before update runs, so a later lookup of the same source during this
                    // operation gets this bound proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } else {
                    // No row has this key, so the object is copied into a new row. The original
                    // update flag is still passed to copy.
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

    /**
     * Creates a row keyed by the source's conversationId and sets all four fields from the source.
     * A source already in the cache returns the earlier result instead of creating a second row.
     */
    public static com.dalbevex.fanscircle.bean.im.ConversationStateBean copy(Realm realm, com.dalbevex.fanscircle.bean.im.ConversationStateBean newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        final RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.dalbevex.fanscircle.bean.im.ConversationStateBean) cachedRealmObject;
        } else {
            // createObject receives the key here, and the key is then set again through the setter
            // along with the other fields.
            com.dalbevex.fanscircle.bean.im.ConversationStateBean realmObject = realm.createObject(com.dalbevex.fanscircle.bean.im.ConversationStateBean.class, ((ConversationStateBeanRealmProxyInterface) newObject).realmGet$conversationId());
            // Cached before the fields are copied, so the source maps to this row even while its
            // fields are still being filled.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((ConversationStateBeanRealmProxyInterface) realmObject).realmSet$conversationId(((ConversationStateBeanRealmProxyInterface) newObject).realmGet$conversationId());
            ((ConversationStateBeanRealmProxyInterface) realmObject).realmSet$isMuted(((ConversationStateBeanRealmProxyInterface) newObject).realmGet$isMuted());
            ((ConversationStateBeanRealmProxyInterface) realmObject).realmSet$isDeleted(((ConversationStateBeanRealmProxyInterface) newObject).realmGet$isDeleted());
            ((ConversationStateBeanRealmProxyInterface) realmObject).realmSet$sticyTime(((ConversationStateBeanRealmProxyInterface) newObject).realmGet$sticyTime());
            return realmObject;
        }
    }

    /**
     * Adds one row through native table calls on the raw table pointer rather than through a
     * proxy. It returns the new row index and records it in cache against the source object. A key
     * that already exists throws before the row is added.
     */
    public static long insert(Realm realm, com.dalbevex.fanscircle.bean.im.ConversationStateBean object, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(com.dalbevex.fanscircle.bean.im.ConversationStateBean.class);
        // The native pointer lets the setters below write cells directly without creating a proxy
        // object.
        long tableNativePtr = table.getNativeTablePointer();
        ConversationStateBeanColumnInfo columnInfo = (ConversationStateBeanColumnInfo) realm.schema.getColumnInfo(com.dalbevex.fanscircle.bean.im.ConversationStateBean.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((ConversationStateBeanRealmProxyInterface) object).realmGet$conversationId();
        // A key that is already stored (null included) is refused before any row is added. When
        // conversationId is null, the key column of the new row is left as initialised.
        if ((primaryKeyValue == null ? table.findFirstNull(pkColumnIndex) : Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue)) != -1L) {
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
        }
        // Appends exactly one empty row; its index is what is cached and returned.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        String realmGet$conversationId = ((ConversationStateBeanRealmProxyInterface)object).realmGet$conversationId();
        if (realmGet$conversationId != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.conversationIdIndex, rowIndex, realmGet$conversationId);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isMutedIndex, rowIndex, ((ConversationStateBeanRealmProxyInterface)object).realmGet$isMuted());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isDeletedIndex, rowIndex, ((ConversationStateBeanRealmProxyInterface)object).realmGet$isDeleted());
        Table.nativeSetLong(tableNativePtr, columnInfo.sticyTimeIndex, rowIndex, ((ConversationStateBeanRealmProxyInterface)object).realmGet$sticyTime());
        return rowIndex;
    }

    /**
     * Batch form of insert sharing one table lookup and column info. A duplicate key from any
     * object throws, and rows written for earlier objects in the iteration stay in the table.
     */
    public static void insert(Realm realm, java.util.Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(com.dalbevex.fanscircle.bean.im.ConversationStateBean.class);
        long tableNativePtr = table.getNativeTablePointer();
        ConversationStateBeanColumnInfo columnInfo = (ConversationStateBeanColumnInfo) realm.schema.getColumnInfo(com.dalbevex.fanscircle.bean.im.ConversationStateBean.class);
        long pkColumnIndex = table.getPrimaryKey();
        com.dalbevex.fanscircle.bean.im.ConversationStateBean object = null;
        while (objects.hasNext()) {
            object = (com.dalbevex.fanscircle.bean.im.ConversationStateBean) objects.next();
            // Objects already in the cache are skipped, so an object that appears twice in the
            // iterator is written only once. Another object with a stored key is refused.
            if(!cache.containsKey(object)) {
                String primaryKeyValue = ((ConversationStateBeanRealmProxyInterface) object).realmGet$conversationId();
                if ((primaryKeyValue == null ? table.findFirstNull(pkColumnIndex) : Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue)) != -1L) {
                    throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
                }
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                String realmGet$conversationId = ((ConversationStateBeanRealmProxyInterface)object).realmGet$conversationId();
                if (realmGet$conversationId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.conversationIdIndex, rowIndex, realmGet$conversationId);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isMutedIndex, rowIndex, ((ConversationStateBeanRealmProxyInterface)object).realmGet$isMuted());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isDeletedIndex, rowIndex, ((ConversationStateBeanRealmProxyInterface)object).realmGet$isDeleted());
                Table.nativeSetLong(tableNativePtr, columnInfo.sticyTimeIndex, rowIndex, ((ConversationStateBeanRealmProxyInterface)object).realmGet$sticyTime());
            }
        }
    }

    /**
     * Finds the row whose key equals the object's conversationId, or appends one when none
     * matches, then writes all four columns. For example, if key "a" is stored at row 3, row 3 is
     * overwritten and 3 is returned; if "a" is not stored, a new row is appended and its index is
     * returned.
     */
    public static long insertOrUpdate(Realm realm, com.dalbevex.fanscircle.bean.im.ConversationStateBean object, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(com.dalbevex.fanscircle.bean.im.ConversationStateBean.class);
        long tableNativePtr = table.getNativeTablePointer();
        ConversationStateBeanColumnInfo columnInfo = (ConversationStateBeanColumnInfo) realm.schema.getColumnInfo(com.dalbevex.fanscircle.bean.im.ConversationStateBean.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex;
        String primaryKeyValue = ((ConversationStateBeanRealmProxyInterface) object).realmGet$conversationId();
        // A null key searches for the row whose key is null, so at most one such row is reused.
        if (primaryKeyValue == null) {
            rowIndex = table.findFirstNull(pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == -1L) {
            rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
            // A new row gets its key straight away, before the general column writes below.
            if (primaryKeyValue != null) {
                Table.nativeSetString(tableNativePtr, pkColumnIndex, rowIndex, primaryKeyValue);
            }
        }
        cache.put(object, rowIndex);
        String realmGet$conversationId = ((ConversationStateBeanRealmProxyInterface)object).realmGet$conversationId();
        // Unlike insert, a null key is written explicitly with nativeSetNull, so a reused row's
        // key cell is set too.
        if (realmGet$conversationId != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.conversationIdIndex, rowIndex, realmGet$conversationId);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.conversationIdIndex, rowIndex);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isMutedIndex, rowIndex, ((ConversationStateBeanRealmProxyInterface)object).realmGet$isMuted());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isDeletedIndex, rowIndex, ((ConversationStateBeanRealmProxyInterface)object).realmGet$isDeleted());
        Table.nativeSetLong(tableNativePtr, columnInfo.sticyTimeIndex, rowIndex, ((ConversationStateBeanRealmProxyInterface)object).realmGet$sticyTime());
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. Objects already in cache are skipped, so an object repeated in
     * the iterator is written only once.
     */
    public static void insertOrUpdate(Realm realm, java.util.Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(com.dalbevex.fanscircle.bean.im.ConversationStateBean.class);
        long tableNativePtr = table.getNativeTablePointer();
        ConversationStateBeanColumnInfo columnInfo = (ConversationStateBeanColumnInfo) realm.schema.getColumnInfo(com.dalbevex.fanscircle.bean.im.ConversationStateBean.class);
        long pkColumnIndex = table.getPrimaryKey();
        com.dalbevex.fanscircle.bean.im.ConversationStateBean object = null;
        while (objects.hasNext()) {
            object = (com.dalbevex.fanscircle.bean.im.ConversationStateBean) objects.next();
            // Only objects not yet written in this operation are looked up and written.
            if(!cache.containsKey(object)) {
                long rowIndex;
                String primaryKeyValue = ((ConversationStateBeanRealmProxyInterface) object).realmGet$conversationId();
                if (primaryKeyValue == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // No row has this key: a row is appended and given the key before the shared
                // column writes.
                if (rowIndex == -1L) {
                    rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                    if (primaryKeyValue != null) {
                        Table.nativeSetString(tableNativePtr, pkColumnIndex, rowIndex, ((ConversationStateBeanRealmProxyInterface)object).realmGet$conversationId());
                    }
                }
                cache.put(object, rowIndex);
                String realmGet$conversationId = ((ConversationStateBeanRealmProxyInterface)object).realmGet$conversationId();
                if (realmGet$conversationId != null) {
                  Table.nativeSetString(tableNativePtr, columnInfo.conversationIdIndex, rowIndex, realmGet$conversationId);
                } else {
                  Table.nativeSetNull(tableNativePtr, columnInfo.conversationIdIndex, rowIndex);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isMutedIndex, rowIndex, ((ConversationStateBeanRealmProxyInterface)object).realmGet$isMuted());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isDeletedIndex, rowIndex, ((ConversationStateBeanRealmProxyInterface)object).realmGet$isDeleted());
                Table.nativeSetLong(tableNativePtr, columnInfo.sticyTimeIndex, rowIndex, ((ConversationStateBeanRealmProxyInterface)object).realmGet$sticyTime());
            }
        }
    }

    /**
     * Builds an unmanaged ConversationStateBean holding the current field values. It returns null
     * when realmObject is null or currentDepth exceeds maxDepth; for example depth 1 with maxDepth
     * 0 returns null. cache keeps each copy with the smallest depth at which it was reached, so
     * one source maps to one copy.
     */
    public static com.dalbevex.fanscircle.bean.im.ConversationStateBean createDetachedCopy(com.dalbevex.fanscircle.bean.im.ConversationStateBean realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        final com.dalbevex.fanscircle.bean.im.ConversationStateBean unmanagedObject;
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        // Reuse the cached object, or refill it because it is now encountered at a lower depth.
        if (cachedObject != null) {
            // Reuse the cached object, or refill it because it is now encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (com.dalbevex.fanscircle.bean.im.ConversationStateBean) cachedObject.object;
            } else {
                unmanagedObject = (com.dalbevex.fanscircle.bean.im.ConversationStateBean) cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            // The new copy is cached before its fields are filled, with its depth recorded as
            // minDepth.
            unmanagedObject = new com.dalbevex.fanscircle.bean.im.ConversationStateBean();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((ConversationStateBeanRealmProxyInterface) unmanagedObject).realmSet$conversationId(((ConversationStateBeanRealmProxyInterface) realmObject).realmGet$conversationId());
        ((ConversationStateBeanRealmProxyInterface) unmanagedObject).realmSet$isMuted(((ConversationStateBeanRealmProxyInterface) realmObject).realmGet$isMuted());
        ((ConversationStateBeanRealmProxyInterface) unmanagedObject).realmSet$isDeleted(((ConversationStateBeanRealmProxyInterface) realmObject).realmGet$isDeleted());
        ((ConversationStateBeanRealmProxyInterface) unmanagedObject).realmSet$sticyTime(((ConversationStateBeanRealmProxyInterface) realmObject).realmGet$sticyTime());
        return unmanagedObject;
    }

    /**
     * Copies isMuted, isDeleted and sticyTime from newObject onto the managed realmObject.
     * conversationId is left alone because copyOrUpdate found this row by that key.
     */
    static com.dalbevex.fanscircle.bean.im.ConversationStateBean update(Realm realm, com.dalbevex.fanscircle.bean.im.ConversationStateBean realmObject, com.dalbevex.fanscircle.bean.im.ConversationStateBean newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((ConversationStateBeanRealmProxyInterface) realmObject).realmSet$isMuted(((ConversationStateBeanRealmProxyInterface) newObject).realmGet$isMuted());
        ((ConversationStateBeanRealmProxyInterface) realmObject).realmSet$isDeleted(((ConversationStateBeanRealmProxyInterface) newObject).realmGet$isDeleted());
        ((ConversationStateBeanRealmProxyInterface) realmObject).realmSet$sticyTime(((ConversationStateBeanRealmProxyInterface) newObject).realmGet$sticyTime());
        return realmObject;
    }

    /**
     * Prints "Invalid object" for a proxy whose row is no longer valid. Otherwise it prints all
     * four fields, e.g. "ConversationStateBean =
     * [{conversationId:abc},{isMuted:false},{isDeleted:true},{sticyTime:0}]", with a null key
     * shown as null.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("ConversationStateBean = [");
        stringBuilder.append("{conversationId:");
        stringBuilder.append(realmGet$conversationId() != null ? realmGet$conversationId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isMuted:");
        stringBuilder.append(realmGet$isMuted());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isDeleted:");
        stringBuilder.append(realmGet$isDeleted());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sticyTime:");
        stringBuilder.append(realmGet$sticyTime());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the ProxyState, which holds the bound Realm and row, to the static helpers.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the same three values that equals compares (Realm path, table name and row index), so
     * two proxies on the same row hash alike whatever their field values.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        // Standard 17/31 combination; a null path or table name contributes 0.
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the high 32 bits of the index into the low ones before narrowing; for row 5 the
        // high half is zero, so the term is 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they share the Realm path, table name and row index; field values
     * are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means a plain unmanaged ConversationStateBean is never equal to a
        // proxy, even with identical field values.
        if (o == null || getClass() != o.getClass()) return false;
        ConversationStateBeanRealmProxy aConversationStateBean = (ConversationStateBeanRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aConversationStateBean.proxyState.getRealm$realm().getPath();
        // Null-safe path comparison: both null counts as equal, one null does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aConversationStateBean.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row indices are compared last, after both path and table name match.
        if (proxyState.getRow$realm().getIndex() != aConversationStateBean.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
