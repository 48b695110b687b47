/*
 * Handles ecp_cache: drops every registered session for the template and writes the number dropped
 * as plain text.
 */
package com.fr.web.core.action;

import com.fr.web.core.ActionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportCacheCMD extends ReportSessionAction implements ActionCMD {

    public String getCMD() {
        return "ecp_cache";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String tplName) throws Exception {
        // The IDs are collected into a list first, so removal never runs while the registry is
        // being scanned; the printed count is this list's size, and 0 when no session was open.
        List<String> ids = ReportSessionRegistry.getSessionIDs(tplName);
        for (String id : ids) {
            ReportSessionRegistry.removeSessionIDInfor(id);
        }
        PrintWriter pw = WebUtils.createPrintWriter(res);
        pw.print(ids.size());
        pw.close();
    }
}
