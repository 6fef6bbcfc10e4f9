// Stand-in for Realm 1.x (not served by any registry; its native core cannot load on a JVM):
// the group of tables of one Realm, as the proxies' initTable and validateTable see it.
package io.realm.internal;

import java.util.Map;

/**
 * Only a shared map of tables, where Realm's ImplicitTransaction is a Group over native storage.
 */
public class ImplicitTransaction {

    private final String path;
    private final Map<String, Table> tables;

    /** A view on the tables of the Realm at path; the map is shared and guarded by itself. */
    public ImplicitTransaction(String path, Map<String, Table> tables) {
        this.path = path;
        this.tables = tables;
    }

    public boolean hasTable(String name) {
        synchronized (tables) {
            return tables.containsKey(name);
        }
    }

    /** The named table, made empty when absent. */
    public Table getTable(String name) {
        synchronized (tables) {
            Table table = tables.get(name);
            if (table == null) {
                table = new Table(name);
                tables.put(name, table);
            }
            return table;
        }
    }

    public String getPath() {
        return path;
    }
}
