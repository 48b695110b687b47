/*
 * Adapter for commands that ignore the session. The three-argument actionCMD drops sessionID and
 * calls the two-argument form that subclasses implement.
 */
package com.fr.web.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ActionNoSessionCMD implements ActionCMD {

    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        actionCMD(req, res);
    }

    public abstract void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception;
}
