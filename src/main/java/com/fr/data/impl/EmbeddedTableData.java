/*
 * In-memory table that keeps columns as name and class-name pairs and rows as Object arrays,
 * filled by addColumn and addRow. execute returns a new table that shares the same pair and row
 * arrays, so a change inside a row array shows in both tables.
 */
package com.fr.data.impl;

import com.fr.base.TableData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmbeddedTableData implements TableData {
    private final List<String[]> columns = new ArrayList<String[]>();
    private final List<Object[]> rows = new ArrayList<Object[]>();

    /**
     * Delegates to the source's own execute: an EmbeddedTableData copies itself, and other kinds
     * run their query.
     */
    public static EmbeddedTableData embedify(TableData td, Map parameters, int rowCount) throws Exception {
        return td.execute(parameters, rowCount);
    }

    public void addColumn(String name, String className) {
        columns.add(new String[]{name, className});
    }

    public void addRow(Object[] row) {
        rows.add(row);
    }

    public int getColumnCount() {
        return columns.size();
    }

    public String getColumnName(int column) {
        return columns.get(column)[0];
    }

    public String getColumnClassName(int column) {
        return columns.get(column)[1];
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int row, int column) {
        return rows.get(row)[column];
    }

    public EmbeddedTableData execute(Map parameters, int rowCount) {
        EmbeddedTableData copy = new EmbeddedTableData();
        copy.columns.addAll(columns);
        // A rowCount below 0 keeps every row; otherwise the first min(rowCount, size) rows are
        // kept, so 10 on a 4-row table gives 4.
        copy.rows.addAll(rowCount < 0 ? rows : rows.subList(0, Math.min(rowCount, rows.size())));
        return copy;
    }
}
