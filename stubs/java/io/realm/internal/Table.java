// Stand-in for Realm 1.x (not served by any registry; its native core cannot load on a JVM):
// a small in-memory table (typed columns, rows of values) with the instance and static "native"
// members the checked-in proxies call; the static ones find the table by its pointer.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Table {

    public static final long NO_MATCH = -1;
    private static final long NO_PRIMARY_KEY = -2;

    /**
     * Pointers here are counter values mapped back to tables through TABLES, where Realm's are
     * native addresses.
     */
    private static final AtomicLong NEXT_POINTER = new AtomicLong(1);
    private static final Map<Long, Table> TABLES = new ConcurrentHashMap<Long, Table>();

    private static final class Column {
        final String name;
        final RealmFieldType type;
        final boolean nullable;
        boolean indexed;

        Column(String name, RealmFieldType type, boolean nullable) {
            this.name = name;
            this.type = type;
            this.nullable = nullable;
        }

        /** The value of this column in a new row. */
        Object initialValue() {
            if (nullable) {
                return null;
            }
            switch (type) {
                case STRING:
                    return "";
                case BOOLEAN:
                    return Boolean.FALSE;
                default:
                    return 0L;
            }
        }
    }

    private final String name;
    private final long nativePointer;
    private final List<Column> columns = new ArrayList<Column>();
    private final List<Object[]> rows = new ArrayList<Object[]>();
    private long primaryKey = NO_PRIMARY_KEY;

    Table(String name) {
        this.name = name;
        this.nativePointer = NEXT_POINTER.getAndIncrement();
        TABLES.put(nativePointer, this);
    }

    public String getName() {
        return name;
    }

    public long getNativeTablePointer() {
        return nativePointer;
    }

    /** Adds a column; existing rows get its initial value. */
    public synchronized long addColumn(RealmFieldType type, String name, boolean isNullable) {
        if (getColumnIndex(name) != NO_MATCH) {
            throw new IllegalArgumentException("Column '" + name + "' already exists in " + this.name);
        }
        Column column = new Column(name, type, isNullable);
        columns.add(column);
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = Arrays.copyOf(rows.get(i), columns.size());
            row[columns.size() - 1] = column.initialValue();
            rows.set(i, row);
        }
        return columns.size() - 1;
    }

    /**
     * Any column type is accepted and the flag is only recorded, so searches still scan every row.
     * Realm indexes only string, integer, boolean and date columns.
     */
    public synchronized void addSearchIndex(long columnIndex) {
        column(columnIndex).indexed = true;
    }

    public synchronized boolean hasSearchIndex(long columnIndex) {
        return column(columnIndex).indexed;
    }

    /** Makes the named column the primary key; its values must be unique. */
    public synchronized void setPrimaryKey(String columnName) {
        long index = getColumnIndex(columnName);
        if (index == NO_MATCH) {
            throw new IllegalArgumentException("Field '" + columnName + "' does not exist in " + name);
        }
        RealmFieldType type = column(index).type;
        if (type != RealmFieldType.STRING && type != RealmFieldType.INTEGER) {
            throw new IllegalArgumentException("Field '" + columnName + "' cannot be a primary key: " + type);
        }
        for (int i = 0; i < rows.size(); i++) {
            if (findFirst(index, rows.get(i)[(int) index]) != i) {
                throw new IllegalArgumentException("Field '" + columnName + "' contains duplicate values");
            }
        }
        primaryKey = index;
    }

    public synchronized long getPrimaryKey() {
        return primaryKey;
    }

    public synchronized long getColumnIndex(String columnName) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).name.equals(columnName)) {
                return i;
            }
        }
        return NO_MATCH;
    }

    public synchronized long getColumnCount() {
        return columns.size();
    }

    public synchronized String getColumnName(long columnIndex) {
        return column(columnIndex).name;
    }

    public synchronized RealmFieldType getColumnType(long columnIndex) {
        return column(columnIndex).type;
    }

    public synchronized boolean isColumnNullable(long columnIndex) {
        return column(columnIndex).nullable;
    }

    public synchronized long findFirstNull(long columnIndex) {
        column(columnIndex);
        return findFirst(columnIndex, null);
    }

    public synchronized long findFirstString(long columnIndex, String value) {
        checkType(columnIndex, RealmFieldType.STRING);
        if (value == null) {
            throw new IllegalArgumentException("null is not supported");
        }
        return findFirst(columnIndex, value);
    }

    public synchronized long findFirstLong(long columnIndex, long value) {
        checkType(columnIndex, RealmFieldType.INTEGER);
        return findFirst(columnIndex, value);
    }

    /**
     * Bounds are checked here, although Realm's getUncheckedRow leaves that to the caller.
     */
    public synchronized UncheckedRow getUncheckedRow(long index) {
        if (!hasRow(index)) {
            throw new ArrayIndexOutOfBoundsException("Row " + index + " is out of range 0.." + (rows.size() - 1));
        }
        return new UncheckedRow(this, index);
    }

    /** Adds one row of initial values and answers its index. */
    public synchronized long addEmptyRow() {
        return addEmptyRows(1);
    }

    /** Removes every row. */
    public synchronized void clear() {
        rows.clear();
    }

    // The static members the proxies call with the table's pointer.

    public static long nativeAddEmptyRow(long nativeTablePtr, long rows) {
        return table(nativeTablePtr).addEmptyRows(rows);
    }

    public static void nativeSetString(long nativeTablePtr, long columnIndex, long rowIndex, String value) {
        table(nativeTablePtr).set(columnIndex, rowIndex, RealmFieldType.STRING, value);
    }

    public static void nativeSetBoolean(long nativeTablePtr, long columnIndex, long rowIndex, boolean value) {
        table(nativeTablePtr).set(columnIndex, rowIndex, RealmFieldType.BOOLEAN, value);
    }

    public static void nativeSetLong(long nativeTablePtr, long columnIndex, long rowIndex, long value) {
        table(nativeTablePtr).set(columnIndex, rowIndex, RealmFieldType.INTEGER, value);
    }

    public static void nativeSetNull(long nativeTablePtr, long columnIndex, long rowIndex) {
        table(nativeTablePtr).set(columnIndex, rowIndex, null, null);
    }

    public static long nativeFindFirstString(long nativeTablePtr, long columnIndex, String value) {
        return table(nativeTablePtr).findFirstString(columnIndex, value);
    }

    private static Table table(long nativeTablePtr) {
        Table table = TABLES.get(nativeTablePtr);
        if (table == null) {
            throw new IllegalStateException("No table at pointer " + nativeTablePtr);
        }
        return table;
    }

    // Row access, for UncheckedRow and the static members.

    synchronized boolean hasRow(long rowIndex) {
        return rowIndex >= 0 && rowIndex < rows.size();
    }

    synchronized Object get(long columnIndex, long rowIndex, RealmFieldType type) {
        checkType(columnIndex, type);
        return row(rowIndex)[(int) columnIndex];
    }

    /**
     * Writes a value of the given type (a null value with a null type writes null). The column
     * type, its nullability and, for the primary key, uniqueness are checked.
     */
    synchronized void set(long columnIndex, long rowIndex, RealmFieldType type, Object value) {
        Object[] row = row(rowIndex);
        Column column = column(columnIndex);
        if (value == null) {
            if (!column.nullable) {
                throw new IllegalArgumentException("Field '" + column.name + "' is not nullable");
            }
        } else {
            checkType(columnIndex, type);
        }
        if (columnIndex == primaryKey) {
            long other = findFirst(columnIndex, value);
            if (other != NO_MATCH && other != rowIndex) {
                throw new IllegalArgumentException("Primary key value already exists: " + value);
            }
        }
        row[(int) columnIndex] = value;
    }

    private synchronized long addEmptyRows(long count) {
        long first = rows.size();
        for (long n = 0; n < count; n++) {
            Object[] row = new Object[columns.size()];
            for (int i = 0; i < row.length; i++) {
                row[i] = columns.get(i).initialValue();
            }
            rows.add(row);
        }
        return first;
    }

    private long findFirst(long columnIndex, Object value) {
        for (int i = 0; i < rows.size(); i++) {
            Object stored = rows.get(i)[(int) columnIndex];
            if (value == null ? stored == null : value.equals(stored)) {
                return i;
            }
        }
        return NO_MATCH;
    }

    private Column column(long columnIndex) {
        if (columnIndex < 0 || columnIndex >= columns.size()) {
            throw new ArrayIndexOutOfBoundsException("Column " + columnIndex + " is out of range 0.." + (columns.size() - 1));
        }
        return columns.get((int) columnIndex);
    }

    private void checkType(long columnIndex, RealmFieldType type) {
        RealmFieldType actual = column(columnIndex).type;
        if (actual != type) {
            throw new IllegalArgumentException("Column '" + column(columnIndex).name + "' is " + actual + ", not " + type);
        }
    }

    private Object[] row(long rowIndex) {
        if (!hasRow(rowIndex)) {
            throw new ArrayIndexOutOfBoundsException("Row " + rowIndex + " is out of range 0.." + (rows.size() - 1));
        }
        return rows.get((int) rowIndex);
    }
}
