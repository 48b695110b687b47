/*
 * Value holder that names a table or procedure by schema, name and a type string, and keeps the
 * AbstractDialect passed in with them.
 */
package com.fr.data.core.db;

import com.fr.data.core.db.dialect.AbstractDialect;

public class TableProcedure {
    private final String schema;
    private final String name;
    private final String type;
    private final AbstractDialect dialect;

    public TableProcedure(String schema, String name, String type, AbstractDialect dialect) {
        this.schema = schema;
        this.name = name;
        this.type = type;
        this.dialect = dialect;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
