/*
 * Writes a fixed HTML form with username and password fields as the response, with the form action
 * taken from the session attribute fr_from. getSession(true) creates a session when none exists;
 * the attribute is then null, and concatenation writes the text null as the action.
 */
package com.fr.privilege.ui;

import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sign-in stand-in: a plain login form that posts to the session's fr_from; no password is checked.
 */
public class EmbeddedLogin implements LoginUI {

    public void redirect2LoginUI(HttpServletRequest req, HttpServletResponse res) throws Exception {
        res.setContentType("text/html;charset=UTF-8");
        PrintWriter pw = WebUtils.createPrintWriter(res);
        pw.print("<html><body><form method=\"post\" action=\"" + req.getSession(true).getAttribute("fr_from") + "\">"
                + "<input name=\"username\"><input name=\"password\" type=\"password\">"
                + "<input type=\"submit\" value=\"Login\"></form></body></html>");
        pw.close();
    }
}
