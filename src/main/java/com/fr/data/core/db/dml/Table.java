/*
 * Immutable pair of schema and name that AbstractDialect.table2SQL quotes; a blank schema leaves
 * the name unqualified.
 */
package com.fr.data.core.db.dml;

public class Table {
    private final String schema;
    private final String name;

    public Table(String schema, String name) {
        this.schema = schema;
        this.name = name;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }
}
