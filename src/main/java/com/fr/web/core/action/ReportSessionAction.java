/*
 * Shared base for the ecp commands. It loads a stored template, runs it with the request's
 * parameters into an in-memory table, builds per-column filter data and reads a column key from
 * the request. readReportlet feeds executeReport, and the table from executeReport feeds
 * createFilterInfo.
 */
package com.fr.web.core.action;

import com.fr.base.FRContext;
import com.fr.base.TableData;
import com.fr.dav.DavXMLUtils;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.report.core.analysis.ReportAnalysisKey;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.utils.WebUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public abstract class ReportSessionAction {

    protected ReportAnalysisKey getAnalysisKey(HttpServletRequest req, ReportSessionIDInfor infor) {
        String col = WebUtils.getHTTPRequestParameter(req, "col");
        // Only a plain run of digits is accepted, so col=2 gives key 2, while col=-1, col=a or no
        // col at all give null.
        return col != null && col.matches("\\d+") ? new ReportAnalysisKey(Integer.parseInt(col)) : null;
    }

    protected TableData readReportlet(String tplName) throws Exception {
        // A null name skips the read and ends in the same exception as a missing template, whose
        // message quotes the name, e.g. Reportlet "sales.xml" does not exist.
        InputStream in = tplName == null ? null : FRContext.getCurrentEnv().readBean(tplName, "reportlets");
        if (in == null) {
            throw new IllegalArgumentException("Reportlet \"" + tplName + "\" does not exist.");
        }
        return DavXMLUtils.readXMLTableData(in);
    }

    protected EmbeddedTableData executeReport(HttpServletRequest req, String tplName) throws Exception {
        Map parameters = new HashMap();
        // Every request parameter, including op, cmd and reportlet, is passed on, each with only
        // the first value that getParameter returns.
        for (Object name : req.getParameterMap().keySet()) {
            parameters.put(name, req.getParameter((String) name));
        }
        return (EmbeddedTableData) FRContext.getCurrentEnv().previewTableData(readReportlet(tplName), parameters, -1);
    }

    protected Map createFilterInfo(EmbeddedTableData td) {
        Map filterInfo = new HashMap();
        for (int c = 0; c < td.getColumnCount(); c++) {
            // The LinkedHashMap groups equal values and keeps them in first-seen order, so a
            // column East, West, East gives East with rows 0 and 2, then West with row 1; null
            // cells form their own group.
            Map<Object, List<Integer>> valueRows = new LinkedHashMap<Object, List<Integer>>();
            for (int r = 0; r < td.getRowCount(); r++) {
                valueRows.computeIfAbsent(td.getValueAt(r, c), value -> new ArrayList<Integer>()).add(r);
            }
            List<FilterItem> items = new ArrayList<FilterItem>();
            for (Map.Entry<Object, List<Integer>> e : valueRows.entrySet()) {
                items.add(new FilterItem(e.getKey(), e.getValue().stream().mapToInt(Integer::intValue).toArray()));
            }
            // Each column's items are stored under that column's ReportAnalysisKey, the same kind
            // of key getAnalysisKey builds from col.
            filterInfo.put(new ReportAnalysisKey(c), items.toArray(new FilterItem[items.size()]));
        }
        return filterInfo;
    }
}
