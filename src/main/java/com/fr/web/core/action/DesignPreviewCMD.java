/*
 * Reads a table data definition posted as XML in the request body and previews it through the
 * current environment, using the request's parameters and a row limit. It then writes the result
 * back to the response as XML embedded table data. The limit defaults to 200 rows, and the JSON
 * "pars" request parameter supplies the parameter map.
 */
package com.fr.web.core.action;

import com.fr.base.FRContext;
import com.fr.base.TableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.dav.DavXMLUtils;
import com.fr.general.GeneralUtils;
import com.fr.web.core.action.design.RequestContext;
import com.fr.web.utils.WebUtils;

import java.io.OutputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DesignPreviewCMD implements DesignAction {

    @Override
    public String getCMD() {
        return "design_preview_td";
    }

    @Override
    public void previewTableData2(HttpServletRequest req, HttpServletResponse res,
                                  RequestContext context, Object sessionID)
            throws Exception {
        TableData td = DavXMLUtils.readXMLTableData(req.getInputStream());
        int rowcount = 200;
        String rc = WebUtils.getHTTPRequestParameter(req, "rowcount");
        // Only all-digit values replace the default, so negative or non-numeric input keeps 200; a
        // digit string longer than an int can hold still makes parseInt throw
        // NumberFormatException.
        if (rc != null && rc.matches("\\d+")) {
            rowcount = Integer.parseInt(rc);
        }
        String pars = WebUtils.getHTTPRequestParameter(req, "pars");
        Map parameters = GeneralUtils.jsonString2Map(pars);
        TableData previewed = FRContext.getCurrentEnv().previewTableData(td, parameters, rowcount);
        // The preview result is copied into an EmbeddedTableData with the same rowcount that was
        // used for the preview.
        EmbeddedTableData ets = EmbeddedTableData.embedify(previewed, null, rowcount);
        OutputStream os = res.getOutputStream();
        DavXMLUtils.writeXMLFileTableData(ets, os);
        // Flushing and then closing the response stream ends the reply, so nothing can be written
        // to it after this point.
        os.flush();
        os.close();
    }
}
