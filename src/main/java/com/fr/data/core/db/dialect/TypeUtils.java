/*
 * Gives the JDBCType name for a java.sql.Types code; an unknown code throws
 * IllegalArgumentException.
 */
package com.fr.data.core.db.dialect;

import java.sql.JDBCType;

public class TypeUtils {

    public static String getTypeName(int type) {
        return JDBCType.valueOf(type).getName();
    }
}
