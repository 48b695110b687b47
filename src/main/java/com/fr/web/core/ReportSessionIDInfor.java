/*
 * Per-run session record: each instance gets its own random UUID as its ID and keeps the template
 * name it was built for. It also carries a free-form attribute map that callers fill after
 * construction.
 */
package com.fr.web.core;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ReportSessionIDInfor {
    private final String sessionID = UUID.randomUUID().toString();
    private final String tplName;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    public ReportSessionIDInfor(String tplName) {
        this.tplName = tplName;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getTplName() {
        return tplName;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }
}
