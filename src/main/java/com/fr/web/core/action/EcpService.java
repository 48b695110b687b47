/*
 * Handles requests whose op is "ecp" and dispatches them by their "cmd" parameter to a fixed set
 * of report commands. When cmd is missing or empty, it first stores the original URL plus a start
 * cmd in the session under "fr_from". It then sends the client to the configured login page,
 * falling back to an embedded login when none is configured.
 */
package com.fr.web.core.action;

import com.fr.base.BaseUtils;
import com.fr.base.io.XMLEncryptUtils;
import com.fr.privilege.PrivilegeManager;
import com.fr.privilege.ui.EmbeddedLogin;
import com.fr.privilege.ui.LoginUI;
import com.fr.stable.StringUtils;
import com.fr.stable.web.core.Service;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class EcpService implements Service {
    /**
     * One static array is shared by every request, and WebActionsDispatcher picks the command
     * whose cmd matches the request.
     */
    private static ActionCMD[] actionCMDs = new ActionCMD[]{
            new ChartDataCMD(),
            new ReportExportCMD(),
            new ReportPrintCMD(),
            new ReportParamsCMD(),
            new ReportPageCMD(),
            new ReportSaveCMD(),
            new ReportCacheCMD(),
            new ReportStatusCMD()
    };

    public String actionOP() {
        return "ecp";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String pathInfo, String tplName) throws Exception {
        String cmd = BaseUtils.getHTTPRequestParameter(req, "cmd");
        if (StringUtils.isEmpty(cmd)) {
            HttpSession session = req.getSession(true);
            // The cmd added to the stored return URL depends on whether cpt encoding is on: the
            // request comes back with "ecp_re_start" when it is on and "ecp_start" when it is off.
            String params = XMLEncryptUtils.isCptEncoded() ? "&cmd=ecp_re_start" : "&cmd=ecp_start";
            session.setAttribute("fr_from", WebUtils.getOriginalURL(req) + params);
            LoginUI lu = PrivilegeManager.getInstance().getUi();
            // A null UI means the privilege manager has no login UI set.
            if (lu == null) {
                lu = new EmbeddedLogin();
            }
            //没cmd时
            lu.redirect2LoginUI(req, res);
        }
        // 分派cmd
        WebActionsDispatcher.dealForActionCMD(req, res, tplName, actionCMDs);
    }
}
