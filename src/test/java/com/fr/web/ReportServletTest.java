/*
 * Drives ReportServlet end to end through mocked requests and responses. Each test gets a fresh
 * temporary WEB-INF holding copies of the shipped config.properties and contacts.xml, a new
 * servlet initialised against it, and an in-memory H2 SALES table that outlives its connection.
 * serve builds a request from name=value pairs and a body, runs it, and returns what the servlet
 * wrote; save and ecp wrap it for the sales.xml template. Because res is replaced on every serve,
 * verify(res) only ever sees the latest call.
 */
package com.fr.web;

import com.fr.dav.DavXMLUtils;
import com.fr.data.impl.EmbeddedTableData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.contains;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.*;

public class ReportServletTest {
    /**
     * Embedded table of three rows with region, amount and sold columns; East appears twice, so
     * filters and charts see a repeated category.
     */
    private static final String SALES = "<TableData class=\"EmbeddedTableData\"><Column name=\"region\" class=\"java.lang.String\"/>"
            + "<Column name=\"amount\" class=\"java.lang.Integer\"/><Column name=\"sold\" class=\"java.sql.Timestamp\"/>"
            + "<Row><V>East</V><V>30</V><V>2024-03-01 10:00:00.0</V></Row><Row><V>West</V><V>5</V><V>2024-01-01 10:00:00.0</V></Row>"
            + "<Row><V>East</V><V>12</V><V>2024-02-01 10:00:00.0</V></Row></TableData>";
    /**
     * Database template whose query uses ${region}, the one parameter ecp_params should report;
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections.
     */
    private static final String DB_SALES = "<TableData class=\"DBTableData\"><Connection driver=\"org.h2.Driver\" "
            + "url=\"jdbc:h2:mem:sales;DB_CLOSE_DELAY=-1\" user=\"sa\" password=\"\"/>"
            + "<Query>select * from SALES where REGION = ${region}</Query></TableData>";

    @Rule
    public TemporaryFolder webInf = new TemporaryFolder();
    private final ReportServlet servlet = new ReportServlet();
    /**
     * One session mock per test, returned by every request, so verify can check attributes set
     * across several calls.
     */
    private final HttpSession session = mock(HttpSession.class);
    private HttpServletResponse res;
    private Path config;

    @Before
    public void start() throws Exception {
        File resources = webInf.newFolder("resources");
        config = resources.toPath().resolve("config.properties");
        // The copies come from the webapp sources, so tests that rewrite the config change only
        // this copy.
        Files.copy(Paths.get("src/main/webapp/WEB-INF/resources/config.properties"), config);
        Files.copy(Paths.get("src/main/webapp/WEB-INF/resources/contacts.xml"), resources.toPath().resolve("contacts.xml"));
        ServletConfig servletConfig = mock(ServletConfig.class, RETURNS_DEEP_STUBS);
        when(servletConfig.getServletContext().getRealPath("/WEB-INF")).thenReturn(webInf.getRoot().getPath());
        servlet.init(servletConfig);
        // Four rows, three East and one West; if not exists avoids a clash, because the named
        // database outlives each test.
        DriverManager.getConnection("jdbc:h2:mem:sales;DB_CLOSE_DELAY=-1", "sa", "").createStatement().execute(
                "create table if not exists SALES(REGION varchar, AMOUNT int) as select * from"
                        + " (values ('East', 1), ('West', 2), ('East', 3), ('East', 4))");
    }

    // parameters as name=value; gives what is written
    private String serve(String body, String... parameters) throws Exception {
        HttpServletRequest req = mock(HttpServletRequest.class);
        Map<String, String[]> map = new HashMap<String, String[]>();
        for (String parameter : parameters) {
            // Splits at the first = only, so a value may itself contain =.
            String[] nv = parameter.split("=", 2);
            map.put(nv[0], new String[]{nv[1]});
            // Both the parameter map and getParameter are stubbed, because executeReport walks the
            // map's names and then reads each value through getParameter.
            when(req.getParameter(nv[0])).thenReturn(nv[1]);
        }
        when(req.getParameterMap()).thenReturn(map);
        // Delegating to a byte stream makes read return the body and then -1, which ends
        // ReportSaveCMD's copy loop.
        ServletInputStream in = mock(ServletInputStream.class, delegatesTo(new ByteArrayInputStream(body.getBytes("UTF-8"))));
        when(req.getInputStream()).thenReturn(in);
        when(req.getSession(true)).thenReturn(session);
        // A fixed URL and query let the login test check the stored return address.
        when(req.getRequestURL()).thenReturn(new StringBuffer("http://h/ReportServer"));
        when(req.getQueryString()).thenReturn("op=ecp");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        res = mock(HttpServletResponse.class);
        // The output stream mock writes into out, which is decoded as UTF-8 to match
        // createPrintWriter.
        when(res.getOutputStream()).thenReturn(mock(ServletOutputStream.class, delegatesTo(out)));
        servlet.service(req, res);
        return out.toString("UTF-8");
    }

    private String ecp(String cmd) throws Exception {
        return serve("", "op=ecp", "cmd=" + cmd, "reportlet=sales.xml");
    }

    private void save(String body) throws Exception {
        serve(body, "op=ecp", "cmd=ecp_save", "reportlet=sales.xml");
    }

    private static EmbeddedTableData read(String xml) throws Exception {
        // Parses the preview output back into a table so tests can inspect rows and column types.
        return DavXMLUtils.readXMLTableData(new ByteArrayInputStream(xml.getBytes("UTF-8"))).execute(null, -1);
    }

    private JSONObject openSales() throws Exception {
        // Saving first makes the template exist; the start response carries the new session ID.
        save(SALES);
        return new JSONObject(ecp("ecp_start"));
    }

    @Test
    public void designPreviewBindsTheParametersOfAQuery() throws Exception {
        // rowcount=2 caps the result and pars binds region to East, so of three East rows only two
        // come back; AMOUNT arrives as Integer.
        EmbeddedTableData td = read(serve(DB_SALES, "cmd=design_preview_td", "rowcount=2", "pars={\"region\":\"East\"}"));
        assertEquals("REGION java.lang.Integer 2", td.getColumnName(0) + " " + td.getColumnClassName(1) + " " + td.getRowCount());
        assertEquals("East East", td.getValueAt(0, 0) + " " + td.getValueAt(1, 0));
    }

    @Test
    public void designPreviewKeepsEmbeddedRowsUpTo200() throws Exception {
        // Reuses the SALES column header and appends 201 rows.
        StringBuilder body = new StringBuilder(SALES.substring(0, SALES.indexOf("<Row>")));
        for (int i = 0; i < 201; i++) {
            body.append("<Row><V>East</V><V>").append(i).append("</V><V>2024-01-01 10:00:00.0</V></Row>");
        }
        // A non-numeric rowcount still yields at most 200 embedded rows, so the 201st is dropped.
        EmbeddedTableData td = read(serve(body + "</TableData>", "cmd=design_preview_td", "rowcount=abc"));
        assertEquals(200, td.getRowCount());
    }

    @Test
    public void ecpWithoutCmdHandsOffToTheLogin() throws Exception {
        // Without cmd the servlet answers with a login form and stores in fr_from the stubbed URL
        // and query with cmd=ecp_start appended.
        assertTrue(serve("", "op=ecp").contains("<form method=\"post\""));
        verify(session).setAttribute("fr_from", "http://h/ReportServer?op=ecp&cmd=ecp_start");
        // Overwriting the config with cpt.encoded=true switches the return command to
        // ecp_re_start.
        Files.write(config, "cpt.encoded=true".getBytes());
        serve("", "op=ecp");
        verify(session).setAttribute("fr_from", "http://h/ReportServer?op=ecp&cmd=ecp_re_start");
    }

    @Test
    public void ecpRefusesWhatIsNotTableDataAndNamesAMissingReportlet() throws Exception {
        // A body that is not table data is refused with 400 before anything is written, so no
        // sales.xml file appears.
        save("<Report/>");
        verify(res).sendError(eq(400), contains("Not a table data"));
        assertFalse(new File(webInf.getRoot(), "reportlets/sales.xml").exists());
        // With nothing stored, starting the template gives a 400 that names the missing file.
        ecp("ecp_start");
        verify(res).sendError(eq(400), contains("\"sales.xml\" does not exist"));
    }

    @Test
    public void ecpParamsAndStartOnADatabaseTemplate() throws Exception {
        save(DB_SALES);
        // The parameter list comes from the query's ${region}.
        assertEquals("[\"region\"]", ecp("ecp_params"));
        // The extra region=West request parameter is passed into the run, leaving the single West
        // row with amount 2.
        String page = serve("", "op=ecp", "cmd=ecp_start", "reportlet=sales.xml", "region=West");
        assertEquals("[[\"West\",2]]", new JSONObject(page).get("rows").toString());
    }

    @Test
    public void ecpStartChartExportPrintStatusAndCache() throws Exception {
        JSONObject page = openSales();
        // Columns keep template order and rows keep file order, so index 1 is the West row.
        assertEquals("[\"region\",\"amount\",\"sold\"]", page.get("columns").toString());
        assertEquals("[\"West\",5,\"2024-01-01 10:00:00.0\"]", page.getJSONArray("rows").get(1).toString());
        JSONObject chart = new JSONObject(ecp("ecp_chart_data"));
        // The first column becomes the categories, repeats included, and the next column, amount,
        // becomes the first series.
        assertEquals("[\"East\",\"West\",\"East\"]", chart.get("categories").toString());
        assertEquals("{\"data\":[30,5,12],\"name\":\"amount\"}", chart.getJSONArray("series").get(0).toString());
        // Export starts with the header line, then rows joined by commas and ended by CRLF.
        assertTrue(ecp("ecp_export").startsWith("region,amount,sold\r\nEast,30,2024-03-01 10:00:00.0\r\n"));
        // Print output calls window.print() and renders the header as th cells before the data as
        // td cells.
        assertTrue(ecp("ecp_print").matches(".*window.print\\(\\).*<th>region.*<td>West.*"));
        String id = page.getString("sessionID");
        JSONObject status = new JSONObject(ecp("ecp_status"));
        // The registry is static, so sessions left by other tests for sales.xml may also be
        // listed; the check only requires this one to be among them.
        assertTrue(status.getBoolean("exists") && status.getJSONArray("sessions").toList().contains(id));
        // ecp_cache must drop exactly as many sessions as status listed, and afterwards none
        // remain.
        assertEquals("" + status.getJSONArray("sessions").length(), ecp("ecp_cache"));
        assertEquals("[]", new JSONObject(ecp("ecp_status")).get("sessions").toString());
    }

    @Test
    public void filterItemsOfAColumn() throws Exception {
        String id = openSales().getString("sessionID");
        // col=1 is amount: three distinct values give three items, with start and end the smallest
        // and largest, 5 and 30.
        JSONObject amounts = new JSONObject(serve("", "cmd=view_get_filter_item", "sessionID=" + id, "col=1"));
        assertEquals("[0,1,2] 5 30", amounts.get("fitems") + " " + amounts.get("start") + " " + amounts.get("end"));
        JSONObject sold = new JSONObject(serve("", "cmd=view_get_filter_item", "sessionID=" + id, "col=2"));
        // The earliest sold value is rendered through java.util.Date's toString, so the
        // expectation is built the same way to match the default time zone.
        assertEquals(new java.util.Date(java.sql.Timestamp.valueOf("2024-01-01 10:00:00").getTime()).toString(), sold.get("start"));
        // Without col the answer is an error object rather than an HTTP error.
        assertEquals("{\"error\":\"Wrong Submit Info!\"}", serve("", "cmd=view_get_filter_item", "sessionID=" + id));
        // An unknown session ID is refused with 400 mentioning a time out.
        serve("", "cmd=view_get_filter_item", "sessionID=gone", "col=1");
        verify(res).sendError(eq(400), contains("time out"));
    }

    @Test
    public void emailDialogOffersTheContacts() throws Exception {
        String id = openSales().getString("sessionID");
        // The dialog page includes the session ID, the address set in the config and the contacts
        // from contacts.xml as name-to-address pairs.
        String form = serve("", "cmd=write_email_dialog", "sessionID=" + id);
        assertTrue(form.matches("(?s).*\"" + id + "\".*\"reports@example.com\".*\"Alice\":\"alice@example.com\".*"));
        // With a config holding only roles, neither shipped address nor any unfilled ${
        // placeholder may remain in the page.
        Files.write(config, "roles=admin".getBytes());
        assertFalse(serve("", "cmd=write_email_dialog", "sessionID=" + id).matches("(?s).*(example.com|\\$\\{).*"));
        serve("", "cmd=write_email_dialog", "sessionID=gone");
        verify(res).sendError(eq(400), contains("time out"));
    }

    @Test
    public void rolesGetListsTheConfiguredRoles() throws Exception {
        // Each configured role becomes an object whose text and value are both the role name, in
        // config order.
        assertEquals("[{\"text\":\"admin\",\"value\":\"admin\"},{\"text\":\"sales\",\"value\":\"sales\"}]", serve("", "cmd=roles_get"));
    }
}
