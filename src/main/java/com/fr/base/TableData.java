/*
 * Common contract for sources that produce an in-memory EmbeddedTableData, optionally capped at a
 * row count.
 */
package com.fr.base;

import com.fr.data.impl.EmbeddedTableData;

import java.util.Map;

public interface TableData {

    // A rowCount below 0 keeps all rows.
    EmbeddedTableData execute(Map parameters, int rowCount) throws Exception;
}
