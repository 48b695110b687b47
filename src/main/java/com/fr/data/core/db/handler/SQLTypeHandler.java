/*
 * Strategy for reading one result-set column, given its JDBC 1-based index and java.sql.Types
 * code.
 */
package com.fr.data.core.db.handler;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface SQLTypeHandler {

    Object getValue(ResultSet rs, int column, int sqlType) throws SQLException;
}
