/*
 * Static helpers that forward a request-parameter lookup to WebUtils and turn any value into JSON
 * text through JSONObject.valueToString.
 */
package com.fr.base;

import com.fr.json.JSONObject;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;

public class BaseUtils {

    public static String getHTTPRequestParameter(HttpServletRequest req, String name) {
        return WebUtils.getHTTPRequestParameter(req, name);
    }

    public static String jsonEncode(Object value) {
        return JSONObject.valueToString(value);
    }
}
