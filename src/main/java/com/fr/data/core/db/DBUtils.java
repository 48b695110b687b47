/*
 * Closes JDBC result sets and statements quietly, accepting null and discarding any exception, so
 * cleanup in a finally block cannot mask an earlier error.
 */
package com.fr.data.core.db;

import java.sql.ResultSet;
import java.sql.Statement;

public class DBUtils {

    public static void closeResultSet(ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (Exception e) {
        }
    }

    public static void closeStatement(Statement stmt) {
        try {
            if (stmt != null) {
                stmt.close();
            }
        } catch (Exception e) {
        }
    }
}
