/*
 * Handles ecp_status: reports as JSON whether the template file exists and which session IDs are
 * registered for it.
 */
package com.fr.web.core.action;

import com.fr.base.FRContext;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionCMD;
import com.fr.web.utils.WebUtils;

import java.io.InputStream;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportStatusCMD extends ReportSessionAction implements ActionCMD {

    public String getCMD() {
        return "ecp_status";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String tplName) throws Exception {
        // The stream is opened only to test existence and is closed at once; unlike readReportlet,
        // a missing template does not throw here, and the later in != null check still gives the
        // exists flag.
        InputStream in = FRContext.getCurrentEnv().readBean(tplName, "reportlets");
        if (in != null) {
            in.close();
        }
        JSONArray sessions = new JSONArray();
        for (String id : ReportSessionRegistry.getSessionIDs(tplName)) {
            sessions.put(id);
        }
        PrintWriter pw = WebUtils.createPrintWriter(res);
        new JSONObject().put("exists", in != null).put("sessions", sessions).write(pw);
        pw.close();
    }
}
