/*
 * Implements the Oracle flavour of the SQL dialect: Oracle column type names, ROWNUM-based paging
 * and row skipping, catalog queries for tables, keys, comments and procedure arguments, and
 * auto-increment built from a sequence plus an insert trigger. createSequence records the
 * generated sequence name, table and column in instance fields, and createTrigger reads them back.
 * So createTrigger only acts after createSequence has run on the same instance, and it always uses
 * the most recent sequence. The static sequence.properties map is loaded lazily, once per class,
 * and lets getOracleIncCURRValue find a configured sequence name for a table before it falls back
 * to the generated name.
 */
package com.fr.data.core.db.dialect;

import com.fr.base.FRContext;
import com.fr.base.StoreProcedureParameter;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.handler.DBTimestampTypeHandler;
import com.fr.data.core.db.handler.DialectSQLTypeHandlerFactory;
import com.fr.data.core.db.handler.SQLTypeHandlerFactory;
import com.fr.stable.StringUtils;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class OracleDialect extends AbstractDialect {
    /**
     * Shared by every OracleDialect instance and returned from buildSQLTypeHandlerFactory, so a
     * registration made here affects every Oracle connection.
     */
    public static DialectSQLTypeHandlerFactory oracleDialectSQLTypeHandlerFactory = new DialectSQLTypeHandlerFactory();

    static {
        // Oracle DATE values carry a time of day, so DATE columns go through the timestamp handler
        // and the time part is kept.
        oracleDialectSQLTypeHandlerFactory.register(Types.DATE, new DBTimestampTypeHandler());
    }

    /**
     * Extra capacity beyond the SQL length for the wrapper text that getLimitString adds around
     * the query.
     */
    private static final int EXPRESSION_PADDING = 100;
    /**
     * Returned by getFetchSize; nothing in this class changes it.
     */
    private int oracleFetchSize = 50;
    /**
     * These three fields are empty until createOracleSequence fills them, and createTrigger
     * returns early while sequenceName is blank.
     */
    private String sequenceName = "";
    private String table = "";
    private String column = "";

    public OracleDialect() {
        // Oracle quotes identifiers with double quotes, which quoted names keep case-sensitive.
        left_quote = "\"";
        right_quote = "\"";
    }

    @Override
    public int getFetchSize() {
        return oracleFetchSize;
    }

    @Override
    public String createSequence(Connection conn, String tableName, String columnName, String sequenceName) {
        try {
            createOracleSequence(conn, tableName, columnName);
        } catch (SQLException ex) {
            FRContext.getLogger().error(ex.getMessage(), ex);
        }
        return sequenceName;
    }

    /**
     * tableName must arrive wrapped in quotes, because its first and last characters are cut off;
     * for example "orders" in quotes becomes ORDERS_SEQUENCE. A name shorter than two characters
     * makes substring throw.
     */
    private void createOracleSequence(Connection conn, String tableName, String columnName) throws SQLException {
        // 先根据表名生成sequence
        String seq = tableName.substring(1, tableName.length() - 1) + "_sequence";
        seq = seq.toUpperCase();
        // Remembered so that a later createTrigger on this instance can attach the trigger to this
        // table and column.
        sequenceName = seq;
        table = tableName;
        column = columnName;
        Statement statement = conn.createStatement();
        try {
            // Drops any old sequence of the same name so that numbering restarts at 1. Any
            // failure, such as the sequence not existing yet, is ignored, and the statement is
            // closed on both paths.
            statement.execute("drop sequence " + seq.toUpperCase());
            statement.close();
        } catch (Exception ex) {
            statement.close();
            // 删除失败
        }
        // With cycle, the sequence wraps back to minvalue 0 after reaching maxvalue. With nocache,
        // no block of values is preallocated.
        String createSQL = "create sequence " + seq
            + " start with 1 increment by 1 minvalue 0 maxvalue 999999999999 cycle nocache";
        PreparedStatement pstmt = conn.prepareStatement(createSQL);
        // 建立sequence
        try {
            pstmt.execute();
        } finally {
            pstmt.close();
        }
    }

    /**
     * Strips one pair of surrounding quotes and looks the bare name up in sequence.properties. For
     * example, orders in quotes with no entry gives orders_SEQUENCE.CURRVAL, and Oracle resolves
     * that unquoted name case-insensitively to ORDERS_SEQUENCE.
     */
    public static String getOracleIncCURRValue(String tableName) {
        if (tableName.startsWith("\"") && tableName.endsWith("\"")) {
            tableName = tableName.substring(1, tableName.length() - 1);
        }

        String sequence = getSequenceByTable(tableName);
        if (sequence != null) {
            return sequence + ".CURRVAL";
        }

        return tableName + "_SEQUENCE" + ".CURRVAL";
    }

    /**
     * 通过表名得到相应的sequence直接调用.
     *
     * @param tableName tableName
     * @return 返回.
     */
    private static String getSequenceByTable(String tableName) {
        // Loading is triggered on the first lookup rather than when the class loads.
        initSequenceProperties();
        return sequenceProperties.getProperty(tableName);
    }

    /**
     * Double-checked locking: the volatile flag is written only after sequenceProperties is
     * assigned and filled, so a thread that reads true sees the loaded map. A load error is
     * ignored and the flag is still set, so loading is never retried and lookups fall back to
     * generated names.
     */
    private static void initSequenceProperties() {
        if (isInitSequenceProperties) {
            return;
        }
        // 首先读取配置文件。
        synchronized (OracleDialect.class) {
            if (isInitSequenceProperties) {
                return;
            }
            sequenceProperties = new Properties();
            try {
                // A null stream, meaning no such resource, leaves the map empty.
                InputStream ins = FRContext.getCurrentEnv().readBean("sequence.properties", "resources");
                if (ins != null) {
                    sequenceProperties.load(ins);
                    ins.close();
                }
            } catch (Exception e) {
            }
            isInitSequenceProperties = true;
        }
    }

    private static Properties sequenceProperties;

    private static volatile boolean isInitSequenceProperties = false;

    @Override
    public String getIdentitySelectString(String tableName, String columnName, int columnType) throws Exception {
        // columnName and columnType play no part. CURRVAL returns the value this session last
        // drew, for example through the trigger's nextval on insert.
        return "select " + getOracleIncCURRValue(tableName) + " from dual";
    }

    /**
     * CHAR columns are blank-padded to their declared length, so a CHAR(5) holding ab is stored as
     * ab followed by three spaces and must be trimmed before it is compared.
     */
    @Override
    public String column2SQL4WhereSQL(String fieldName, int dataType) {
        // Oracle的char字段，先trim掉空格再进行Where判断
        if (dataType == Types.CHAR)
            return "trim(" + column2SQL(fieldName) + ")";
        else
            return column2SQL(fieldName);
    }

    @Override
    public void createTrigger(Connection conn) {
        // Guards against calling createTrigger before any createSequence on this instance.
        if (StringUtils.isBlank(sequenceName)) {
            return;
        }
        // 先根据表名生成触发器名
        String triggerName = table.substring(1, table.length() - 1) + "Trigger";
        // The trigger name is the table name with its quotes removed plus Trigger; for example,
        // orders in quotes gives ordersTrigger.
        StringBuffer createSQL = new StringBuffer();
        String columnName = column;
        // Quotes are removed because the name is written after :new. in the trigger body; for
        // example, ID in quotes becomes ID.
        if (column.matches("^\".*\"$")) {
            columnName = column.substring(1, column.length() - 1);
        }
        // create or replace overwrites an older trigger of the same name. Before each inserted
        // row, the trigger writes the sequence's next value into the column.
        createSQL.append("create or replace trigger ").append(triggerName).append(" before insert on ").append(table)
            .append(" for each row begin select ").append(sequenceName).append(".nextval into :new.").append(columnName)
            .append(" from dual; end;");
        Statement stmt = null;
        try {
            // 建立触发器
            stmt = conn.createStatement();
            stmt.execute(createSQL.toString());
            stmt.close();
        } catch (SQLException ex) {
            FRContext.getLogger().error(ex.getMessage(), ex);
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
    }

    @Override
    public String columnType2SQL(int type, String length) {
        switch (type) {
            case Types.BIGINT:
                return "NUMBER(" + length + ")";
            case Types.BINARY:
                return "RAW(" + length + ")";
            case Types.BIT:
                return "VARCHAR2(1)";
            case Types.BOOLEAN:
                return "NUMBER(1,0)";
            case Types.CHAR:
                return "CHAR(" + length + ")";
            case Types.DECIMAL:
                return "NUMBER(" + length + ")";
            case Types.DOUBLE:
                return "NUMBER(" + length + ")";
            case Types.FLOAT:
                return "NUMBER(" + length + ")";
            case Types.INTEGER:
                return "NUMBER(" + length + ")";
            case Types.LONGVARBINARY:
                return "LONG RAW";
            case Types.LONGVARCHAR:
                return "LONG";
            case Types.NUMERIC:
                return "NUMBER(" + length + ")";
            case Types.OTHER:
                return "NCLOB";
            case Types.REAL:
                return "NUMBER(" + length + ")";
            case Types.SMALLINT:
                return "NUMBER(" + length + ")";
            case Types.TINYINT:
                return "NUMBER(" + length + ")";
            case Types.VARBINARY:
                return "RAW(" + length + ")";
            case Types.VARCHAR:
                return "VARCHAR2(" + length + ")";
            default:
                return TypeUtils.getTypeName(type);
        }
    }

    /**
     * @param owner     owner
     * @param bopen     true 返回所有role的所有表
     * @return sql语句.
     */
    private String getOracleSQL(String owner, boolean bopen) {
        // With bopen false, tables in the SYSAUX tablespace are left out; with bopen true, every
        // table visible in all_tables is listed.
        String sql = "";
        if (!bopen) {
            sql = "select owner,table_name from all_tables where tablespace_name<>'SYSAUX'";
            // The owner placeholder is added only for a non-blank owner. getTableProcedure
            // binds parameter 1 under the same check, so the two checks must stay in step.
            if (!StringUtils.isBlank(owner)) {
                sql += " and owner=?";
            }
        } else {
            sql = "select owner,table_name from all_tables";
            if (!StringUtils.isBlank(owner)) {
                sql += " where owner=?";
            }
        }
        return sql;
    }

    @Override
    public TableProcedure[] getTableProcedure(Connection conn, String owner, boolean bopen) throws Exception {
        List<TableProcedure> list = new ArrayList<TableProcedure>();
        PreparedStatement pstmt = conn.prepareStatement(getOracleSQL(owner, bopen));
        if (!StringUtils.isBlank(owner)) {
            pstmt.setString(1, owner);
        }
        try {
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                list.add(new TableProcedure(rs.getString("owner"), rs.getString("table_name"), "TABLE", this));
            }
            rs.close();
        } finally {
            pstmt.close();
        }
        return list.toArray(new TableProcedure[list.size()]);
    }

    @Override
    public String getLimitString(String sql, int offset, int limit) {
        sql = sql.trim();
        boolean isForUpdate = false;
        String suffixForUpdate = " for update";
        // A trailing for update, matched case-insensitively after trimming, is moved outside the
        // paging wrapper and appended to the end of the result.
        if (sql.toLowerCase().endsWith(suffixForUpdate)) {
            sql = sql.substring(0, sql.length() - suffixForUpdate.length());
            isForUpdate = true;
        }

        StringBuffer pagingSelect = new StringBuffer(sql.length() + EXPRESSION_PADDING);
        pagingSelect.append("select * from ( ").append("select row_.*, rownum rownum_ from ( ");

        pagingSelect.append(sql);

        // The ROWNUM cap goes on the inner query because ROWNUM is assigned as rows are produced,
        // so a lower bound there would match nothing. The offset is therefore applied to the
        // aliased rownum_ in the outer query.
        pagingSelect.append(" ) row_ where rownum <= " + (limit + offset) + ") where rownum_ > " + offset);

        if (isForUpdate) {
            pagingSelect.append(suffixForUpdate);
        }

        return pagingSelect.toString();
    }

    @Override
    public String quartzDelegateClass() {
        // Class name of the Quartz job-store delegate used for Oracle databases.
        return "com.fr.third.org.quartz.impl.jdbcjobstore.oracle.OracleDelegate";
    }

    @Override
    public String defaultValidationQuery(Connection conn) {
        // dual is Oracle's one-row table, so this query succeeds on any open connection.
        return "select 1 from dual";
    }

    @Override
    public StoreProcedureParameter[] getStoreProcedureDeclarationParameters(Connection connection,
                                                                            String procedureName, String defaultValue) {
        List<StoreProcedureParameter> paraList = new ArrayList<StoreProcedureParameter>();
        // 从元数据中获取存储过程的参数
        String sql = getProcedureParametersSql(procedureName);
        Statement st = null;
        ResultSet rs = null;
        int i = 0;
        try {
            st = connection.createStatement();
            rs = st.executeQuery(sql);
            while (rs.next()) {
                i++;
                String argumentName = rs.getString("argument_name");
                String dataType = rs.getString("Data_type");
                String parameterMode = rs.getString("in_out");
                String plsType = rs.getString("pls_type");

                StoreProcedureParameter para;
                // A null Data_type is treated as empty so that the checks below need no null test.
                String dataTypeValue = dataType == null ? "" : dataType;
                int jdbcType;
                // REF CURSOR arguments are marked with -10. Other arguments take their JDBC type
                // from pls_type.
                if (dataTypeValue.toUpperCase().indexOf("CURSOR") > -1) {
                    jdbcType = -10;// 遇到REF CURSOR的情况
                } else {
                    jdbcType = sql2ColumnTypeForProcedure(plsType);
                }
                // The substring test also matches VARCHAR2 and NVARCHAR2. Only those arguments
                // receive defaultValue, and only when it is not empty.
                if (dataTypeValue.toUpperCase().indexOf("VARCHAR") != -1 && StringUtils.isNotEmpty(defaultValue)) {
                    para = new StoreProcedureParameter(
                        argumentName == null ? "storeParameter" + i : argumentName,
                        defaultValue, sql2ParameterType(parameterMode), jdbcType);
                } else {
                    para = new StoreProcedureParameter(
                        argumentName == null ? "storeParameter" + i : argumentName,
                        sql2ParameterType(parameterMode), jdbcType);
                }
                paraList.add(para);
            }
        } catch (SQLException e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return paraList.toArray(new StoreProcedureParameter[paraList.size()]);
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(st);
        }
        return paraList.toArray(new StoreProcedureParameter[paraList.size()]);

    }

    @Override
    public SQLTypeHandlerFactory buildSQLTypeHandlerFactory() {
        // Returns the shared static factory, not a per-instance one.
        return oracleDialectSQLTypeHandlerFactory;
    }

    /**
     * @param procedureName procedureName
     * @return 需要执行的sql语句
     */
    public String getProcedureParametersSql(String procedureName) {
        return
            new StringBuffer().append("select argument_name, Data_type, in_out, pls_type from sys.user_arguments WHERE OBJECT_NAME='").append(escapeSQLString(procedureName)).append("' order by position").toString();
    }

    private static String escapeSQLString(String value) {
        // A null value stays null, and StringBuffer.append then writes it as the text null.
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * 获取表注释。
     *
     * @param connection     connection
     * @param tableName      tableName
     * @param tableQualifier tableQualifier
     * @param dblink         dblink
     * @return 表注释.
     */

    @Override
    public String getTableCommentName(Connection connection, String tableName, String tableQualifier, String dblink) {
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = connection.prepareStatement("select comments as table_comment from user_tab_comments" + getDBLinkValue(dblink)
                + " where table_name = ?");
            statement.setString(1, tableName);
            rs = statement.executeQuery();
            if (rs.next()) {
                return rs.getString("table_comment");
            }
        } catch (SQLException e) {
            return "";
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(statement);
        }
        return "";
    }

    //获取 @dblink_name
    public static String getDBLinkValue(String dblink) {
        // A blank link yields an empty suffix; otherwise remote yields @remote, which is appended
        // directly to a table or view name.
        if (StringUtils.isBlank(dblink)) {
            return "";
        }
        return "@" + dblink;
    }

    // 构造查询表信息的sql
    private String getTableInfoString(String owner, String tableName, String dblink) {
        //ORACLE的OWNER好像都是大写的.
        Table table = new Table(owner, tableName);

        // Produces a query such as select * from the qualified table @link where 1=2. It matches
        // no rows, so executing it yields only the column metadata.
        StringBuffer sql = new StringBuffer();
        sql.append("select * from ");

        sql.append(table2SQL(table));

        sql.append(getDBLinkValue(dblink));

        sql.append(" where 1=2");
        return sql.toString();
    }

    // 构造获取表主键信息的sql
    private static String getTablePrimaryKeyString(String owner, String tableName, String dblink) {
        // Joins the constraint and constraint-column views on constraint_name and keeps
        // primary-key constraints ('P'). The owner and table name are inlined as escaped literals,
        // and the owner filter applies to the column view.
        StringBuffer sql = new StringBuffer();
        sql.append("select col.column_name from all_constraints").append(getDBLinkValue(dblink)).append(" con, all_cons_columns").append(getDBLinkValue(dblink)).append(" col where ");
        sql.append("con.constraint_name = col.constraint_name  ");
        sql.append("and col.owner = '").append(escapeSQLString(owner)).append("' and ");
        sql.append("con.constraint_type='P' and ");
        sql.append("col.table_name= '" + escapeSQLString(tableName) + "'");
        return sql.toString();
    }

    /**
     * Catalog metadata fetched across a database link carries no key information, so primary-key
     * names are queried first and then matched against the column labels. Each column becomes a
     * map with column_name, column_type, column_size (the display size) and column_key. On any
     * exception the error is logged and null is returned.
     */
    private List getDBLinkTableFieldsInfo(Connection conn, String tableName, String owner, String dblink) {
        Statement statement = null;
        ResultSet keyRS = null;
        ResultSet tableRS = null;
        try {
            statement = conn.createStatement();
            // 从别的数据库取的表信息，不包含主键信息。
            // 先取主键信息
            Set pkNames = new HashSet();
            keyRS = statement.executeQuery(getTablePrimaryKeyString(owner, tableName, dblink));
            while (keyRS.next()) {
                pkNames.add(keyRS.getString("COLUMN_NAME"));
            }

            // Running a second query on the same Statement closes the first ResultSet, which is
            // why the key names are read out completely beforehand.
            tableRS = statement.executeQuery(getTableInfoString(owner, tableName, dblink));

            ResultSetMetaData metaData = tableRS.getMetaData();
            int count = metaData.getColumnCount();

            List columnInfoList = new ArrayList();

            // JDBC metadata columns are numbered from 1, hence i + 1.
            for (int i = 0; i < count; i++) {
                Map columnInfoMap = new HashMap();
                String name = metaData.getColumnLabel(i + 1);
                columnInfoMap.put("column_name", name);

                int type = metaData.getColumnType(i + 1);
                columnInfoMap.put("column_type", new Integer(type));

                int displaySize = metaData.getColumnDisplaySize(i + 1);
                columnInfoMap.put("column_size", new Integer(displaySize));

                // column key 信息
                columnInfoMap.put("column_key", new Boolean(pkNames.contains(name)));

                columnInfoList.add(columnInfoMap);
            }
            return columnInfoList;
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        } finally {
            DBUtils.closeResultSet(keyRS);
            DBUtils.closeResultSet(tableRS);
            DBUtils.closeStatement(statement);
        }
        return null;
    }

    @Override
    public List getTableFieldsInfor(Connection conn, String tableName, String owner, String dblink) {
        List<Map> columnInfoList = null;
        if (StringUtils.isBlank(dblink)) {
            columnInfoList = super.getTableFieldsInfor(conn, tableName, owner, dblink);
        } else {
            columnInfoList = getDBLinkTableFieldsInfo(conn, tableName, owner, dblink);
        }
        // A null list from either lookup means the columns could not be read, so no comment query
        // is run.
        if (columnInfoList == null) {
            return null;
        }
        //取字段注释信息
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = conn.prepareStatement("select column_name, comments as column_comment from all_col_comments" + getDBLinkValue(dblink)
                + " where OWNER = ? and table_name = ?");
            statement.setString(1, owner);
            statement.setString(2, tableName);
            rs = statement.executeQuery();
            Map<String, String> commentInfo = new HashMap<String, String>();
            while (rs.next()) {
                // Keys are matched to column_name exactly as stored, so they align only when both
                // lookups report the same case.
                commentInfo.put(rs.getString("COLUMN_NAME"), rs.getString("COLUMN_COMMENT"));
            }
            for (Map info : columnInfoList) {
                String columnName = (String) info.get("column_name");
                if (commentInfo.containsKey(columnName)) {
                    String commentName = commentInfo.get(columnName);
                    info.put("column_comment", commentName);
                }
            }
        } catch (SQLException e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return columnInfoList;
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(statement);
        }
        return columnInfoList;
    }

    @Override
    protected String getProcedureSql(String procedureName) {
        return
            new StringBuffer().append("SELECT * FROM SYS.user_source WHERE NAME = '").append(escapeSQLString(procedureName)).append("' AND TYPE = 'PROCEDURE' ORDER BY NAME, LINE").toString();
    }

    @Override
    protected String getValueName() {
        return "TEXT";
    }

    @Override
    public ResultSet createLimitResultSet(com.fr.data.impl.Connection fc, java.sql.Connection conn, Statement stmt,
                                          String[] columns, String tableQualifier,
                                          String tableName, String dblink, long limit)
        throws SQLException {
        Table table = new Table(tableQualifier, tableName);

        String sList = StringUtils.join(",", columns);
        String sql = "select " + sList + " from ( SELECT ROWNUM no, " + sList + " FROM " +
            table2SQL(table) + getDBLinkValue(dblink) + " ) where no >" + limit;
        // A large fetch size reduces round trips when the remaining rows are read in bulk.
        stmt.setFetchSize(2000);
        return stmt.executeQuery(dealWithSqlCharSet(sql, fc));
    }


    @Override
    public Statement createLimitUseStatement(java.sql.Connection conn) throws SQLException {
        // A forward-only, read-only statement is enough for reading rows once in order.
        return conn.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
    }

    @Override
    public String createLimitSQL(String sql, String[] columnsArray, long limit) {
        String sList = StringUtils.join(",", columnsArray);
        return "select " + sList + " from (select ROWNUM no," + sList + " from (" + sql + ") t) where no >" + limit;
    }

    /**
     * 返回取指定记录结果集的查询语句.
     */
    @Override
    public String getSpecificRowSql(String sql, int pageSize) {
        // Returns only the row at 1-based position pageSize in the inner query's order; for
        // example, 5 gives the fifth row, and a value below 1 matches nothing.
        StringBuffer sb = new StringBuffer();
        sb.append("select * from (");
        sb.append("select t.*, rownum rk from(");
        sb.append(sql);
        sb.append(") t) where rk = ");
        sb.append(pageSize);
        return sb.toString();
    }
}
