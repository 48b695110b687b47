/*
 * Answers a browser request for the values of one filter field in a report session. It reports
 * which items are selected, the full item list when items are computed, and the smallest and
 * largest value. The field is found by the analysis key from the request in the session's
 * "fr_analy_filterinfo" map. The reply is always a single JSON object, with an "error" member when
 * the key is missing or an UnsupportedOperationException occurs.
 */
package com.fr.web.core.action;

import com.fr.base.Utils;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.report.core.analysis.ReportAnalysisKey;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * ActionCMD
 *
 * <p>
 * 获得某过滤字段的所有数据以及每个数据对应的行数（浏览方式操作）
 * </p>
 *
 */
public class FilterItemsGetCMD extends ReportSessionAction implements ActionCMD {

	public FilterItemsGetCMD() {

	}

	public String getCMD() {
		return "view_get_filter_item";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
		ReportSessionIDInfor reportSessionIDInfor = ReportSessionRegistry.getSessionIDInfor(sessionID);

		if (reportSessionIDInfor == null) {
			ErrorHandlerHelper.getErrorHandler().error(req, res, "Reportlet SessionID: \"" + sessionID + "\" time out.");

			return;
		}

		// getAnalysisKey comes from ReportSessionAction; a null key leads to the "Wrong Submit
		// Info!" error reply.
		ReportAnalysisKey ank = getAnalysisKey(req, reportSessionIDInfor);
		JSONObject jo = new JSONObject();
		PrintWriter out = WebUtils.createPrintWriter(res);

		if (ank == null) {
			jo.put("error", "Wrong Submit Info!");
		} else {
			try {
				Map fim = (Map) reportSessionIDInfor.getAttribute("fr_analy_filterinfo");
				// When the map is absent or holds no items for this key, the reply is an empty
				// JSON object.
				if (fim != null) {
					FilterItem[] fieldItems = (FilterItem[]) fim.get(ank);
					if (!ArrayUtils.isEmpty(fieldItems)) {
						// 已选中的项
						JSONArray fitems = new JSONArray();
						Object startVal = null;
						Object endVal = null;
						for (int i = 0; i < fieldItems.length; i++) {
							if (fieldItems[i].isSelected()) {
								// Selected items are recorded by array index, so selecting the
								// first and third items gives [0,2], matching the "value" indexes
								// sent in "items".
								fitems.put(i);
							}
							Object value = fieldItems[i].getValue();
							// This first pass skips computed values, so start and end cover plain
							// values only.
							if (!(value instanceof ComputedValue)) {
								startVal = startVal == null ? value : Utils.min(value, startVal);
								endVal = endVal == null ? value : Utils.max(value, endVal);
							}
						}
						jo.put("fitems", fitems);
						// Only the first item is checked, so "items" is sent only when that first
						// value is computed. In this pass each computed value is replaced by its
						// calculator result and included in the min and max, so start and end then
						// cover every item.
						if (fieldItems[0].getValue() instanceof ComputedValue) {
							// 所有的项
							JSONArray items = new JSONArray();
							for (int i = 0; i < fieldItems.length; i++) {
								FilterItem item = fieldItems[i];
								Object value = item.getValue();
								if (value instanceof ComputedValue) {
									value = ((ComputedValue) value).getCalculator().getResult();
								}
								// count is the number of rows that this item covers.
								items.put(new JSONObject().put("value", i).put("text", value).put("count", item.getRows().length));
								startVal = startVal == null ? value : Utils.min(value, startVal);
								endVal = endVal == null ? value : Utils.max(value, endVal);
							}
							jo.put("items", items);
						}
						// 把java.sql.Timestamp转成java.util.Date
						if (startVal instanceof Timestamp) {
							// A Timestamp bound becomes a java.util.Date holding the same
							// millisecond time before it goes into the JSON.
							startVal = new Date(((Timestamp) startVal).getTime());
						}
						if (endVal instanceof Timestamp) {
							endVal = new Date(((Timestamp) endVal).getTime());
						}
						jo.put("start", startVal).put("end", endVal);
					}
				}
			} catch (UnsupportedOperationException e) {
				// Members put before the exception, such as fitems, remain in jo next to the error
				// message.
				jo.put("error", e.getMessage());
			}
		}
		jo.write(out);

		out.flush();
		out.close();
	}
}
