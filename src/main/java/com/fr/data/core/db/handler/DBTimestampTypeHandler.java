/*
 * Reads a column as a java.sql.Timestamp whatever sqlType is passed.
 */
package com.fr.data.core.db.handler;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DBTimestampTypeHandler implements SQLTypeHandler {

    public Object getValue(ResultSet rs, int column, int sqlType) throws SQLException {
        return rs.getTimestamp(column);
    }
}
