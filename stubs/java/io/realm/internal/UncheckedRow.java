// Stand-in for Realm 1.x (not served by any registry; its native core cannot load on a JVM):
// a row addressed by its table and index.
package io.realm.internal;

import io.realm.RealmFieldType;

/**
 * Rows here are addressed by a fixed table index that never changes, whereas Realm's own row holds
 * a native row pointer that follows its row as other rows are removed.
 */
public class UncheckedRow implements Row {

    private final Table table;
    private final long index;

    UncheckedRow(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    @Override
    public String getString(long columnIndex) {
        return (String) table.get(columnIndex, index, RealmFieldType.STRING);
    }

    @Override
    public void setString(long columnIndex, String value) {
        table.set(columnIndex, index, RealmFieldType.STRING, value);
    }

    /** A null reads as 0. */
    @Override
    public long getLong(long columnIndex) {
        Long value = (Long) table.get(columnIndex, index, RealmFieldType.INTEGER);
        return value == null ? 0L : value;
    }

    @Override
    public void setLong(long columnIndex, long value) {
        table.set(columnIndex, index, RealmFieldType.INTEGER, value);
    }

    /** A null reads as false. */
    @Override
    public boolean getBoolean(long columnIndex) {
        Boolean value = (Boolean) table.get(columnIndex, index, RealmFieldType.BOOLEAN);
        return value != null && value;
    }

    @Override
    public void setBoolean(long columnIndex, boolean value) {
        table.set(columnIndex, index, RealmFieldType.BOOLEAN, value);
    }

    @Override
    public void setNull(long columnIndex) {
        table.set(columnIndex, index, null, null);
    }

    @Override
    public Table getTable() {
        return table;
    }

    @Override
    public long getIndex() {
        return index;
    }

    @Override
    public boolean isAttached() {
        return table.hasRow(index);
    }
}
