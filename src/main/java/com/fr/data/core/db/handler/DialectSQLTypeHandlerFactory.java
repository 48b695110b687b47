/*
 * Maps java.sql.Types codes to SQLTypeHandler instances that the caller registers. Unregistered
 * codes fall back to one shared handler that reads the column with ResultSet.getObject.
 */
package com.fr.data.core.db.handler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DialectSQLTypeHandlerFactory implements SQLTypeHandlerFactory {
    private static final SQLTypeHandler OBJECT_HANDLER = new SQLTypeHandler() {
        public Object getValue(ResultSet rs, int column, int sqlType) throws SQLException {
            return rs.getObject(column);
        }
    };

    private final Map<Integer, SQLTypeHandler> handlers = new HashMap<Integer, SQLTypeHandler>();

    public void register(int sqlType, SQLTypeHandler handler) {
        // Registering the same code again replaces the earlier handler.
        handlers.put(sqlType, handler);
    }

    public SQLTypeHandler getTypeHandler(int sqlType) {
        SQLTypeHandler handler = handlers.get(sqlType);
        return handler == null ? OBJECT_HANDLER : handler;
    }
}
