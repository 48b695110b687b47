/*
 * Checks OracleDialect against an in-memory H2 database running in Oracle mode. Class setup writes
 * a sequence mapping file into a temporary resources folder, points the environment at that
 * folder, runs an init script, and creates an EMP table, a sequence and catalogue rows in
 * SYS.USER_ARGUMENTS and SYS.USER_SOURCE. All tests share the one static connection, so statements
 * that move a sequence affect later queries on it. The rows helpers reduce a result to its first
 * column, space-separated, so each check compares one string.
 */
package com.fr.data.core.db.dialect;

import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.base.StoreProcedureParameter;
import com.fr.data.core.db.TableProcedure;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

public class OracleDialectTest {
    @ClassRule
    public static TemporaryFolder webInf = new TemporaryFolder();
    private static Connection conn;
    private final OracleDialect dialect = new OracleDialect();

    @BeforeClass
    public static void startOracleStandIn() throws Exception {
        // Maps the ORDERS table to OTHER_SEQ, which the identity check relies on.
        Files.write(new File(webInf.newFolder("resources"), "sequence.properties").toPath(), "ORDERS=OTHER_SEQ".getBytes());
        FRContext.setCurrentEnv(new Env(webInf.getRoot().getPath()));
        // INIT runs the script on connecting; the SYS tables filled below must come from it, since
        // nothing here creates them.
        conn = DriverManager.getConnection("jdbc:h2:mem:oracle;MODE=Oracle;INIT=RUNSCRIPT FROM 'stubs/oracle.sql'");
        // Four employees with IDs 1 to 4, only one with a HIRED value. The argument rows for P are
        // inserted out of position order and its source lines out of line order, so the checks
        // show the dialect sorting them.
        conn.createStatement().execute("create table EMP(ID number primary key, NAME varchar2(20), CODE char(5), HIRED date);"
                + "insert into EMP values (1, 'A', 'A', timestamp '2024-01-02 10:30:00'), (2, 'B', 'B', null), (3, 'C', 'C', null),"
                + " (4, 'D', 'D', null); comment on table EMP is 'Staff'; comment on column EMP.ID is 'Key';"
                + "create sequence OTHER_SEQ start with 7;"
                + "insert into SYS.USER_ARGUMENTS values ('P', 2, null, 'NUMBER', 'OUT', 'NUMBER'), ('P', 1, 'A', 'VARCHAR2', 'IN',"
                + " 'VARCHAR2'), ('P', 3, 'C', 'REF CURSOR', 'IN/OUT', null), ('O''Brien', 1, 'X', 'DATE', 'IN', 'DATE');"
                + "insert into SYS.USER_SOURCE values ('P', 'PROCEDURE', 2, 'end;'), ('P', 'PROCEDURE', 1, 'procedure P is ')");
    }

    private static String rows(String sql) throws Exception {
        return rows(conn.createStatement().executeQuery(sql));
    }

    private static String rows(ResultSet rs) throws Exception {
        String values = "";
        // Only the first column is read, so IDs 2 and 3 give "2 3" and an empty result gives "".
        while (rs.next()) {
            values += rs.getString(1) + " ";
        }
        return values.trim();
    }

    @Test
    public void pagingSkippingAndSpecificRow() throws Exception {
        String sql = "select * from EMP order by ID";
        // Offset 1 and count 2 over IDs 1 to 4 skip ID 1 and return 2 and 3.
        assertEquals("2 3", rows(dialect.getLimitString(sql, 1, 2)));
        // The for update clause is kept last, after the rownum_ filter.
        assertTrue(dialect.getLimitString(sql + " for update", 0, 1).endsWith("where rownum_ > 0 for update"));
        String[] columns = {"ID", "NAME"};
        // With 2, both limit forms skip the first two rows, leaving IDs 3 and 4.
        assertEquals("3 4", rows(dialect.createLimitSQL(sql, columns, 2)));
        assertEquals("3 4", rows(dialect.createLimitResultSet(new com.fr.data.impl.Connection(), conn,
                dialect.createLimitUseStatement(conn), columns, "PUBLIC", "EMP", null, 2)));
        // Rows count from 1, so 2 picks ID 2.
        assertEquals("2", rows(dialect.getSpecificRowSql(sql, 2)));
    }

    @Test
    public void columnTypesAndWhereColumns() {
        // The length applies to VARCHAR; BOOLEAN maps to NUMBER(1,0) whatever length is given, and
        // DATE takes none.
        assertEquals("VARCHAR2(20) NUMBER(1,0) DATE", dialect.columnType2SQL(Types.VARCHAR, "20") + " "
                + dialect.columnType2SQL(Types.BOOLEAN, "5") + " " + dialect.columnType2SQL(Types.DATE, ""));
        // CHAR columns are wrapped in trim() because fixed-width values are padded, while VARCHAR
        // columns are only quoted.
        assertEquals("trim(\"CODE\") \"NAME\"", dialect.column2SQL4WhereSQL("CODE", Types.CHAR) + " "
                + dialect.column2SQL4WhereSQL("NAME", Types.VARCHAR));
    }

    @Test
    public void autoIncrementUsesTheTableSequenceOrTheConfiguredOne() throws Exception {
        // A supplied sequence name is returned as is, yet the call still creates EMP_SEQUENCE,
        // which the next query needs.
        assertEquals("given", dialect.createSequence(conn, "\"EMP\"", "\"ID\"", "given"));
        // Advances EMP_SEQUENCE, so the next check shows that creating it again restarts it at 1.
        rows("select EMP_SEQUENCE.nextval from dual");
        dialect.createSequence(conn, "\"EMP\"", "\"ID\"", "given");
        assertEquals("1", rows("select EMP_SEQUENCE.nextval from dual"));
        // The identity query reads the current value, 1, without advancing the sequence.
        assertEquals("1", rows(dialect.getIdentitySelectString("\"EMP\"", "ID", Types.NUMERIC)));
        dialect.createTrigger(conn);
        // OTHER_SEQ starts at 7, and the mapping from sequence.properties makes ORDERS read it, so
        // its identity is 7.
        rows("select OTHER_SEQ.nextval from dual");
        assertEquals("7", rows(dialect.getIdentitySelectString("\"ORDERS\"", "ID", Types.NUMERIC)));
    }

    @Test
    public void tablesOfAnOwnerOrOfAll() throws Exception {
        // With false, the first PUBLIC entry is EMP typed TABLE; with true, PUBLIC holds one
        // entry; a blank owner returns more than one entry.
        TableProcedure emp = dialect.getTableProcedure(conn, "PUBLIC", false)[0];
        assertEquals("PUBLIC.EMP TABLE", emp.getSchema() + "." + emp.getName() + " " + emp.getType());
        assertEquals(1, dialect.getTableProcedure(conn, "PUBLIC", true).length);
        assertTrue(dialect.getTableProcedure(conn, " ", true).length > 1);
    }

    @Test
    public void fieldsAndComments() throws Exception {
        // Fields come back in column order: ID first, with its primary-key flag and its column
        // comment, then NAME with its declared size.
        List<Map> fields = dialect.getTableFieldsInfor(conn, "EMP", "PUBLIC", null);
        Map id = fields.get(0);
        Map name = fields.get(1);
        assertEquals("ID " + Types.NUMERIC + " true Key", id.get("column_name") + " " + id.get("column_type") + " "
                + id.get("column_key") + " " + id.get("column_comment"));
        assertEquals("4 NAME 20 false", fields.size() + " " + name.get("column_name") + " " + name.get("column_size") + " " + name.get("column_key"));
        assertEquals("Staff", dialect.getTableCommentName(conn, "EMP", null, null));
        // A table without a comment, or a missing table, gives an empty string rather than null.
        assertEquals("", dialect.getTableCommentName(conn, "NONE", null, null));
        // Deep stubs let a connection whose createStatement throws SQLException reach the dialect,
        // which then returns null instead of throwing.
        Connection link = mock(Connection.class, RETURNS_DEEP_STUBS);
        when(link.createStatement()).thenThrow(new java.sql.SQLException());
        assertNull(dialect.getTableFieldsInfor(link, "EMP", "PUBLIC", "remote"));
    }

    @Test
    public void procedureParametersAndText() throws Exception {
        // P's three arguments come back by position, so A (position 1) is first though inserted
        // second. Only A gets the default dflt, the unnamed OUT argument is named storeParameter2
        // from its position, and the REF CURSOR's schema type is checked as a raw number.
        StoreProcedureParameter[] ps = dialect.getStoreProcedureDeclarationParameters(conn, "P", "dflt");
        assertEquals(3, ps.length);
        assertEquals("A dflt " + StoreProcedureParameter.IN + " " + Types.VARCHAR, describe(ps[0]));
        assertEquals("storeParameter2 null " + StoreProcedureParameter.OUT + " " + Types.NUMERIC, describe(ps[1]));
        assertEquals("C null " + StoreProcedureParameter.INOUT + " -10", describe(ps[2]));
        // A procedure name containing a single quote still finds its argument, and X, a DATE, gets
        // no default value.
        assertEquals("X null " + StoreProcedureParameter.IN + " " + Types.DATE,
                describe(dialect.getStoreProcedureDeclarationParameters(conn, "O'Brien", "dflt")[0]));
        assertEquals("procedure P is end;", dialect.getProcedureText(conn, "P"));
    }

    private static String describe(StoreProcedureParameter p) {
        // Joins name, value, direction and SQL type with spaces for one-string checks.
        return p.getName() + " " + p.getValue() + " " + p.getType() + " " + p.getSchemaType();
    }

    @Test
    public void validationQueryDateHandlerAndFetchSize() throws Exception {
        // The validation query is run as given and must return 1.
        assertEquals("1", rows(dialect.defaultValidationQuery(conn)));
        ResultSet rs = conn.createStatement().executeQuery("select HIRED from EMP where ID = 1");
        rs.next();
        // The DATE handler returns a value that keeps the time of day, not only the date.
        assertEquals("2024-01-02 10:30:00.0",
                dialect.buildSQLTypeHandlerFactory().getTypeHandler(Types.DATE).getValue(rs, 1, Types.DATE).toString());
        assertEquals(50, dialect.getFetchSize());
    }
}
