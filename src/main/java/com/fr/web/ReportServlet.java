/*
 * Single entry servlet. init points FRContext at the web app's WEB-INF directory. Each request is
 * routed by its parameters: first op to EcpService, then cmd to the design preview action, then to
 * the dispatcher with the registered ActionCMD list. Exceptions from these handlers are logged and
 * turned into an error response rather than propagated.
 */
package com.fr.web;

import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.stable.web.core.Service;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.core.action.DesignAction;
import com.fr.web.core.action.DesignPreviewCMD;
import com.fr.web.core.action.EcpService;
import com.fr.web.core.action.EmailDialogCMD;
import com.fr.web.core.action.FilterItemsGetCMD;
import com.fr.web.core.action.RolesGetCMD;
import com.fr.web.core.action.design.RequestContext;
import com.fr.web.utils.WebUtils;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportServlet extends HttpServlet {
    /**
     * These handlers are static instances shared by every request thread, so they must hold no
     * per-request state.
     */
    private static final Service ECP_SERVICE = new EcpService();
    private static final DesignAction DESIGN_PREVIEW = new DesignPreviewCMD();
    private static final ActionCMD[] ACTION_CMDS = new ActionCMD[]{
            new EmailDialogCMD(),
            new FilterItemsGetCMD(),
            new RolesGetCMD()
    };

    @Override
    public void init() {
        // Runs before any request is served, which matters because ConfigManager and EmailManager
        // read files through FRContext.getCurrentEnv.
        FRContext.setCurrentEnv(new Env(getServletContext().getRealPath("/WEB-INF")));
    }

    @Override
    protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
        try {
            String op = WebUtils.getHTTPRequestParameter(req, "op");
            if (ECP_SERVICE.actionOP().equals(op)) {
                ECP_SERVICE.process(req, res, req.getPathInfo(), WebUtils.getHTTPRequestParameter(req, "reportlet"));
                return;
            }
            String cmd = WebUtils.getHTTPRequestParameter(req, "cmd");
            String sessionID = WebUtils.getHTTPRequestParameter(req, "sessionID");
            if (DESIGN_PREVIEW.getCMD().equals(cmd)) {
                DESIGN_PREVIEW.previewTableData2(req, res, new RequestContext(), sessionID);
                return;
            }
            // Every other request goes to the dispatcher with the three ActionCMD instances,
            // including requests without a cmd.
            WebActionsDispatcher.dealForActionCMD(req, res, sessionID, ACTION_CMDS);
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            // Only the message reaches the error handler; the stack trace goes to the log.
            ErrorHandlerHelper.getErrorHandler().error(req, res, e.getMessage());
        }
    }
}
