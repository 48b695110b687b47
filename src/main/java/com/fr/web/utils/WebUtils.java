/*
 * Small request and response helpers used by the ecp commands.
 */
package com.fr.web.utils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebUtils {

    public static String getHTTPRequestParameter(HttpServletRequest req, String name) {
        return req.getParameter(name);
    }

    /**
     * Sets the response charset and also encodes the writer in UTF-8; the writer does not
     * auto-flush, so callers close it to send the output.
     */
    public static PrintWriter createPrintWriter(HttpServletResponse res) throws IOException {
        res.setCharacterEncoding("UTF-8");
        return new PrintWriter(new OutputStreamWriter(res.getOutputStream(), "UTF-8"));
    }

    /**
     * For example, the URL /ReportServer with query op=ecp gives /ReportServer?op=ecp, and with no
     * query the URL alone.
     */
    public static String getOriginalURL(HttpServletRequest req) {
        String query = req.getQueryString();
        return req.getRequestURL() + (query == null ? "" : "?" + query);
    }
}
