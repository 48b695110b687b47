/*
 * Routes a request to the first ActionCMD whose command name equals the cmd request parameter,
 * passing the session ID through. When cmd is absent or matches nothing, it returns without
 * writing anything.
 */
package com.fr.web.core;

import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebActionsDispatcher {

    public static void dealForActionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID,
                                        ActionCMD[] actionCMDs) throws Exception {
        String cmd = WebUtils.getHTTPRequestParameter(req, "cmd");
        for (ActionCMD actionCMD : actionCMDs) {
            if (actionCMD.getCMD().equals(cmd)) {
                actionCMD.actionCMD(req, res, sessionID);
                return;
            }
        }
    }
}
