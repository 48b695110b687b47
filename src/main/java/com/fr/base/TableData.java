package com.fr.base;

import com.fr.data.impl.EmbeddedTableData;

import java.util.Map;

public interface TableData {

    /**
     * Runs the table data with the parameters (null: none) and keeps at most rowCount rows, all
     * when rowCount is below 0.
     */
    EmbeddedTableData execute(Map parameters, int rowCount) throws Exception;
}
