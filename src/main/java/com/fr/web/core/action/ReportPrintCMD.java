/*
 * Handles ecp_print: runs the template and returns an HTML page whose table holds the result and
 * which opens the browser's print dialog once loaded.
 */
package com.fr.web.core.action;

import com.fr.data.impl.EmbeddedTableData;
import com.fr.web.core.ActionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportPrintCMD extends ReportSessionAction implements ActionCMD {

    public String getCMD() {
        return "ecp_print";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String tplName) throws Exception {
        EmbeddedTableData td = executeReport(req, tplName);
        res.setContentType("text/html;charset=UTF-8");
        PrintWriter pw = WebUtils.createPrintWriter(res);
        pw.print("<html><body onload=\"window.print()\"><table border=\"1\">");
        // Row -1 emits the header as th cells and later rows as td cells; cells are left unclosed
        // and null values print as empty.
        for (int r = -1; r < td.getRowCount(); r++) {
            pw.print("<tr>");
            for (int c = 0; c < td.getColumnCount(); c++) {
                Object value = r < 0 ? td.getColumnName(c) : td.getValueAt(r, c);
                pw.print((r < 0 ? "<th>" : "<td>") + (value == null ? "" : value));
            }
            pw.print("</tr>");
        }
        pw.print("</table></body></html>");
        pw.close();
    }
}
