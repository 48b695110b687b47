/*
 * Contract for a handler chosen by the op request parameter; ReportServlet passes it the path info
 * and the reportlet parameter as tplName.
 */
package com.fr.stable.web.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface Service {

    String actionOP();

    void process(HttpServletRequest req, HttpServletResponse res, String pathInfo, String tplName) throws Exception;
}
