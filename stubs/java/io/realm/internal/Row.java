// Stand-in for Realm 1.x (not served by any registry; its native core cannot load on a JVM):
// one row of a Table, as the proxies read and write it.
package io.realm.internal;

/**
 * Declares only string, long and boolean accessors, far fewer than Realm's Row.
 */
public interface Row {

    String getString(long columnIndex);

    void setString(long columnIndex, String value);

    long getLong(long columnIndex);

    void setLong(long columnIndex, long value);

    boolean getBoolean(long columnIndex);

    void setBoolean(long columnIndex, boolean value);

    void setNull(long columnIndex);

    Table getTable();

    long getIndex();

    /** False once the row is gone from its table. */
    boolean isAttached();
}
