/*
 * Runs a SQL query that contains ${name} placeholders against a Connection and copies the results
 * into an EmbeddedTableData. Placeholders are found in text order and replaced by JDBC ? markers.
 * Each is bound from the parameters map by name, so a name that appears twice is bound twice.
 */
package com.fr.data.impl;

import com.fr.base.TableData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DBTableData implements TableData {
    /**
     * Captures the text between ${ and the next }, so ${start} yields start.
     */
    private static final Pattern PARAMETER = Pattern.compile("\\$\\{([^}]*)\\}");

    private final Connection database;
    private final String query;

    public DBTableData(Connection database, String query) {
        this.database = database;
        this.query = query;
    }

    public String[] getParameterNames() {
        List<String> names = new ArrayList<String>();
        Matcher m = PARAMETER.matcher(query);
        while (m.find()) {
            names.add(m.group(1));
        }
        return names.toArray(new String[names.size()]);
    }

    public EmbeddedTableData execute(Map parameters, int rowCount) throws Exception {
        String[] names = getParameterNames();
        java.sql.Connection conn = database.createConnection();
        try {
            PreparedStatement ps = conn.prepareStatement(PARAMETER.matcher(query).replaceAll("?"));
            for (int i = 0; i < names.length; i++) {
                // A null map or a missing key passes null to setObject for that marker.
                ps.setObject(i + 1, parameters == null ? null : parameters.get(names[i]));
            }
            // A negative rowCount becomes 0, which JDBC treats as no limit. A rowCount of 0 still
            // returns no rows, because the loop test below fails before the first fetch.
            ps.setMaxRows(Math.max(rowCount, 0));
            ResultSet rs = ps.executeQuery();
            ResultSetMetaData meta = rs.getMetaData();
            EmbeddedTableData etd = new EmbeddedTableData();
            for (int c = 1; c <= meta.getColumnCount(); c++) {
                etd.addColumn(meta.getColumnLabel(c), meta.getColumnClassName(c));
            }
            // The count is checked before rs.next(), so no row past the cap is fetched.
            while ((rowCount < 0 || etd.getRowCount() < rowCount) && rs.next()) {
                Object[] row = new Object[meta.getColumnCount()];
                for (int c = 0; c < row.length; c++) {
                    row[c] = rs.getObject(c + 1);
                }
                etd.addRow(row);
            }
            return etd;
        } finally {
            conn.close();
        }
    }
}
