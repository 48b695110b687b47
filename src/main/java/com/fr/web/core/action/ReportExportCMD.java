/*
 * Handles ecp_export: runs the template with the request's parameters and streams the result as a
 * CSV attachment, named after the template plus .csv, with the header row first.
 */
package com.fr.web.core.action;

import com.fr.data.impl.EmbeddedTableData;
import com.fr.web.core.ActionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportExportCMD extends ReportSessionAction implements ActionCMD {

    public String getCMD() {
        return "ecp_export";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String tplName) throws Exception {
        EmbeddedTableData td = executeReport(req, tplName);
        res.setContentType("text/csv;charset=UTF-8");
        res.setHeader("Content-Disposition", "attachment; filename=\"" + tplName + ".csv\"");
        PrintWriter pw = WebUtils.createPrintWriter(res);
        // Row -1 stands for the header, so column names come first. Each line joins cells with
        // commas, writes null as empty and ends with CRLF, e.g. region,amount,sold and then
        // East,30,... for a three-column table.
        for (int r = -1; r < td.getRowCount(); r++) {
            for (int c = 0; c < td.getColumnCount(); c++) {
                Object value = r < 0 ? td.getColumnName(c) : td.getValueAt(r, c);
                pw.print((c == 0 ? "" : ",") + (value == null ? "" : value));
            }
            pw.print("\r\n");
        }
        pw.close();
    }
}
