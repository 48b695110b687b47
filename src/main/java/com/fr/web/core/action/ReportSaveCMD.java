/*
 * Handles ecp_save: stores the request body as the template file, but only once it parses as table
 * data; nothing is written back to the client.
 */
package com.fr.web.core.action;

import com.fr.base.FRContext;
import com.fr.dav.DavXMLUtils;
import com.fr.web.core.ActionCMD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportSaveCMD extends ReportSessionAction implements ActionCMD {

    public String getCMD() {
        return "ecp_save";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String tplName) throws Exception {
        // The body is buffered to a byte array because it is read twice: once to check that it
        // parses and once to store it.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = req.getInputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        byte[] bytes = body.toByteArray();
        // The parse result is discarded; its role is to throw for a body that is not table data,
        // which skips the write so nothing is stored.
        DavXMLUtils.readXMLTableData(new ByteArrayInputStream(bytes));
        FRContext.getCurrentEnv().writeBean(tplName, "reportlets", new ByteArrayInputStream(bytes));
    }
}
