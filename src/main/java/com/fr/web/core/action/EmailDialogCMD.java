/*
 * For a live report session, renders the embedded email form template with the sender address, the
 * parent session ID and the contacts as JSON, taken from the email manager. An unknown or expired
 * session ID gets a timeout error instead.
 */
package com.fr.web.core.action;

import com.fr.base.BaseUtils;
import com.fr.base.ConfigManager;
import com.fr.base.EmailManager;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.reportlet.ReportletUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * <p>
 * 得到创建邮件对话框的框架
 * </p>
 */

public class EmailDialogCMD implements ActionCMD {
	public EmailDialogCMD() {

	}

	public String getCMD() {
		return "write_email_dialog";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
		ReportSessionIDInfor reportSessionIDInfor = ReportSessionRegistry.getSessionIDInfor(sessionID);
		// Returning here when the registry has no entry means the form is never built for a lost
		// session.
		if (reportSessionIDInfor == null) {
			ErrorHandlerHelper.getErrorHandler().error(req, res, "SessionID: \"" + sessionID + "\" time out.");
			return;
		}
		
		Map parameterMap = new HashMap();
		EmailManager em = ConfigManager.getInstance().getEmailManager();
		// When no email manager is configured, fromAddress and nameandaddress are both left out of
		// the map, and the form receives only parentSessionID.
		if(em != null){
			String fromAddress = em.getFromEmailAddress();
			parameterMap.put("fromAddress", fromAddress);
		}
		
		// The ID comes from the registry entry rather than straight from the sessionID argument.
		parameterMap.put("parentSessionID", reportSessionIDInfor.getSessionID());
		if(em != null){
			parameterMap.put("nameandaddress", BaseUtils.jsonEncode(em.getContactsFromTD()));
		}
		
		ReportletUtils.webletDealWith(req, res,
				ReportletUtils.createEmbeddedFormlet("/com/fr/web/core/dialog/email.frm", parameterMap));

	}
	
}
