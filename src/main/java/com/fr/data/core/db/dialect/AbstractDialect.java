/*
 * Shared base for database dialects. It quotes identifiers with left_quote and right_quote, reads
 * column metadata through JDBC, and maps procedure type and mode strings to java.sql.Types and
 * StoreProcedureParameter codes. It also reinterprets SQL text between two charsets, and reads a
 * procedure's source by running the subclass's getProcedureSql query and taking its getValueName
 * column. All other vendor-specific work is left to the abstract methods.
 */
package com.fr.data.core.db.dialect;

import com.fr.base.FRContext;
import com.fr.base.StoreProcedureParameter;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.handler.SQLTypeHandlerFactory;
import com.fr.stable.StringUtils;

import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractDialect {
    /**
     * Both default to empty, so column2SQL returns names as given until a subclass sets them.
     */
    protected String left_quote = "";
    protected String right_quote = "";

    public String column2SQL(String name) {
        return left_quote + name + right_quote;
    }

    /**
     * A null or whitespace-only schema gives just the quoted name. Otherwise both parts are quoted
     * and joined with a dot: quotes [ and ], schema s and table t give [s].[t].
     */
    public String table2SQL(Table table) {
        String name = column2SQL(table.getName());
        return StringUtils.isBlank(table.getSchema()) ? name : column2SQL(table.getSchema()) + "." + name;
    }

    /**
     * Returns one map per column with column_name, column_type as a java.sql.Types code,
     * column_size, and column_key, which is true when the column is in the primary key. Primary
     * keys are read first so the column pass can flag them. A SQLException is logged, and the list
     * built so far is returned, possibly empty.
     */
    public List getTableFieldsInfor(Connection conn, String tableName, String owner, String dblink) {
        List columnInfoList = new ArrayList();
        ResultSet rs = null;
        try {
            DatabaseMetaData meta = conn.getMetaData();
            Set pkNames = new HashSet();
            rs = meta.getPrimaryKeys(null, owner, tableName);
            while (rs.next()) {
                pkNames.add(rs.getString("COLUMN_NAME"));
            }
            rs.close();
            rs = meta.getColumns(null, owner, tableName, null);
            while (rs.next()) {
                Map columnInfoMap = new HashMap();
                String name = rs.getString("COLUMN_NAME");
                columnInfoMap.put("column_name", name);
                columnInfoMap.put("column_type", rs.getInt("DATA_TYPE"));
                columnInfoMap.put("column_size", rs.getInt("COLUMN_SIZE"));
                columnInfoMap.put("column_key", pkNames.contains(name));
                columnInfoList.add(columnInfoMap);
            }
        } catch (SQLException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        } finally {
            DBUtils.closeResultSet(rs);
        }
        return columnInfoList;
    }

    /**
     * The suffix and NUMBER checks run before the JDBCType lookup, so VARCHAR2 and NVARCHAR2 give
     * VARCHAR, NUMBER gives NUMERIC and PLS_INTEGER gives INTEGER. Any other name must equal a
     * JDBCType constant after upper-casing, such as DATE, or the result is Types.OTHER, as it is
     * for null.
     */
    public int sql2ColumnTypeForProcedure(String plsType) {
        String type = plsType == null ? "" : plsType.toUpperCase();
        if (type.endsWith("VARCHAR2")) {
            return Types.VARCHAR;
        }
        if (type.equals("NUMBER")) {
            return Types.NUMERIC;
        }
        if (type.endsWith("_INTEGER")) {
            return Types.INTEGER;
        }
        try {
            return JDBCType.valueOf(type).getVendorTypeNumber();
        } catch (IllegalArgumentException e) {
            return Types.OTHER;
        }
    }

    /**
     * The match is case-insensitive. Only the exact text IN/OUT gives INOUT, so a spaced form such
     * as IN OUT falls back to IN, as do null and unknown modes.
     */
    public int sql2ParameterType(String mode) {
        if ("OUT".equalsIgnoreCase(mode)) {
            return StoreProcedureParameter.OUT;
        }
        return "IN/OUT".equalsIgnoreCase(mode) ? StoreProcedureParameter.INOUT : StoreProcedureParameter.IN;
    }

    /**
     * Unless both charset names are non-blank, sql comes back unchanged. Otherwise its bytes in
     * newCharsetName are decoded as originalCharsetName, and an unknown name makes Charset.forName
     * throw.
     */
    public String dealWithSqlCharSet(String sql, com.fr.data.impl.Connection fc) {
        if (fc == null || StringUtils.isBlank(fc.originalCharsetName) || StringUtils.isBlank(fc.newCharsetName)) {
            return sql;
        }
        return new String(sql.getBytes(Charset.forName(fc.newCharsetName)), Charset.forName(fc.originalCharsetName));
    }

    public String getProcedureText(Connection conn, String procedureName) throws SQLException {
        StringBuffer text = new StringBuffer();
        Statement stmt = conn.createStatement();
        try {
            // Rows are appended in result order with no separator. The statement, and under JDBC
            // its result set, is closed in finally, while a SQLException still propagates.
            ResultSet rs = stmt.executeQuery(getProcedureSql(procedureName));
            while (rs.next()) {
                text.append(rs.getString(getValueName()));
            }
        } finally {
            DBUtils.closeStatement(stmt);
        }
        return text.toString();
    }

    public abstract int getFetchSize();

    public abstract String createSequence(Connection conn, String tableName, String columnName, String sequenceName);

    public abstract String getIdentitySelectString(String tableName, String columnName, int columnType) throws Exception;

    public abstract String column2SQL4WhereSQL(String fieldName, int dataType);

    public abstract void createTrigger(Connection conn);

    public abstract String columnType2SQL(int type, String length);

    public abstract TableProcedure[] getTableProcedure(Connection conn, String owner, boolean bopen) throws Exception;

    public abstract String getLimitString(String sql, int offset, int limit);

    public abstract String quartzDelegateClass();

    public abstract String defaultValidationQuery(Connection conn);

    public abstract StoreProcedureParameter[] getStoreProcedureDeclarationParameters(Connection connection,
                                                                                     String procedureName, String defaultValue);

    public abstract SQLTypeHandlerFactory buildSQLTypeHandlerFactory();

    public abstract String getTableCommentName(Connection connection, String tableName, String tableQualifier, String dblink);

    protected abstract String getProcedureSql(String procedureName);

    protected abstract String getValueName();

    public abstract ResultSet createLimitResultSet(com.fr.data.impl.Connection fc, Connection conn, Statement stmt,
                                                   String[] columns, String tableQualifier,
                                                   String tableName, String dblink, long limit) throws SQLException;

    public abstract Statement createLimitUseStatement(Connection conn) throws SQLException;

    public abstract String createLimitSQL(String sql, String[] columnsArray, long limit);

    public abstract String getSpecificRowSql(String sql, int pageSize);
}
