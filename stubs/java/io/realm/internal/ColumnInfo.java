// Stand-in for Realm 1.x (not served by any registry; its native core cannot load on a JVM):
// base of the proxies' column index holders.
package io.realm.internal;

import io.realm.exceptions.RealmMigrationNeededException;

import java.util.Collections;
import java.util.Map;

/**
 * The index map is stored but never readable here, unlike Realm's ColumnInfo with getIndicesMap.
 */
public abstract class ColumnInfo {

    private Map<String, Long> indicesMap;

    /** The index of a column that must exist. */
    protected final long getValidColumnIndex(String realmPath, Table table, String className, String columnName) {
        long index = table.getColumnIndex(columnName);
        if (index == Table.NO_MATCH) {
            throw new RealmMigrationNeededException(realmPath,
                    "Field '" + columnName + "' not found for type " + className);
        }
        return index;
    }

    protected final void setIndicesMap(Map<String, Long> indicesMap) {
        this.indicesMap = Collections.unmodifiableMap(indicesMap);
    }
}
