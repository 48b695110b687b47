/*
 * Parses a JSON object string into a Map, giving an empty HashMap for null or whitespace-only
 * input.
 */
package com.fr.general;

import com.fr.stable.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class GeneralUtils {

    public static Map jsonString2Map(String json) {
        return StringUtils.isBlank(json) ? new HashMap() : new org.json.JSONObject(json).toMap();
    }
}
