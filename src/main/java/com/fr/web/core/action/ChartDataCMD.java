/*
 * Runs a report template and writes its table back as chart JSON, where the first column becomes
 * the category labels and each later column becomes one series named after that column.
 */
package com.fr.web.core.action;

import com.fr.data.impl.EmbeddedTableData;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChartDataCMD extends ReportSessionAction implements ActionCMD {

    public String getCMD() {
        return "ecp_chart_data";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String tplName) throws Exception {
        EmbeddedTableData td = executeReport(req, tplName);
        JSONArray categories = new JSONArray();
        JSONArray series = new JSONArray();
        for (int c = 0; c < td.getColumnCount(); c++) {
            // Column 0 fills the shared categories array and every other column gets a fresh one,
            // so 3 columns by 2 rows gives 2 categories and 2 series of 2 values each.
            JSONArray data = c == 0 ? categories : new JSONArray();
            for (int r = 0; r < td.getRowCount(); r++) {
                data.put(td.getValueAt(r, c));
            }
            if (c > 0) {
                series.put(new JSONObject().put("name", td.getColumnName(c)).put("data", data));
            }
        }
        PrintWriter pw = WebUtils.createPrintWriter(res);
        // With zero columns both arrays stay empty but are still written.
        new JSONObject().put("categories", categories).put("series", series).write(pw);
        pw.close();
    }
}
