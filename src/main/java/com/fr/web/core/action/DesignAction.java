/*
 * Contract for design-time actions: a command name for matching, plus a table-data preview given
 * request, response, context and session ID.
 */
package com.fr.web.core.action;

import com.fr.web.core.action.design.RequestContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface DesignAction {

    String getCMD();

    void previewTableData2(HttpServletRequest req, HttpServletResponse res, RequestContext context, Object sessionID)
            throws Exception;
}
