/*
 * Handles ecp_params: reads the stored template without running it and writes a JSON array of its
 * parameter names.
 */
package com.fr.web.core.action;

import com.fr.base.TableData;
import com.fr.data.impl.DBTableData;
import com.fr.json.JSONArray;
import com.fr.web.core.ActionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportParamsCMD extends ReportSessionAction implements ActionCMD {

    public String getCMD() {
        return "ecp_params";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String tplName) throws Exception {
        TableData td = readReportlet(tplName);
        JSONArray names = new JSONArray();
        // Only database table data declares parameters, so any other kind yields an empty array
        // rather than an error; a query using ${region} gives ["region"].
        if (td instanceof DBTableData) {
            for (String name : ((DBTableData) td).getParameterNames()) {
                names.put(name);
            }
        }
        PrintWriter pw = WebUtils.createPrintWriter(res);
        names.write(pw);
        pw.close();
    }
}
