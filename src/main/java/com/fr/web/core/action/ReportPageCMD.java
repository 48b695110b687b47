/*
 * Handles ecp_start: runs the template, registers a new session that holds per-column filter data,
 * and answers with JSON of the session ID, the column names and every row as an array in column
 * order. The session ID returned here is what later requests pass back to reach that filter data.
 */
package com.fr.web.core.action;

import com.fr.data.impl.EmbeddedTableData;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportPageCMD extends ReportSessionAction implements ActionCMD {

    public String getCMD() {
        return "ecp_start";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String tplName) throws Exception {
        EmbeddedTableData td = executeReport(req, tplName);
        // The session is registered before the response is written, so it exists even if writing
        // fails; the filter map is kept under the attribute key fr_analy_filterinfo.
        ReportSessionIDInfor infor = new ReportSessionIDInfor(tplName);
        infor.setAttribute("fr_analy_filterinfo", createFilterInfo(td));
        ReportSessionRegistry.addSessionIDInfor(infor);
        JSONArray columns = new JSONArray();
        for (int c = 0; c < td.getColumnCount(); c++) {
            columns.put(td.getColumnName(c));
        }
        JSONArray rows = new JSONArray();
        for (int r = 0; r < td.getRowCount(); r++) {
            JSONArray row = new JSONArray();
            for (int c = 0; c < td.getColumnCount(); c++) {
                row.put(td.getValueAt(r, c));
            }
            rows.put(row);
        }
        PrintWriter pw = WebUtils.createPrintWriter(res);
        new JSONObject().put("sessionID", infor.getSessionID()).put("columns", columns).put("rows", rows).write(pw);
        pw.close();
    }
}
