/*
 * Process-wide registry of report sessions keyed by session ID, shared by every request and thread
 * through a static ConcurrentHashMap.
 */
package com.fr.web.core.action;

import com.fr.web.core.ReportSessionIDInfor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReportSessionRegistry {
    private static final Map<String, ReportSessionIDInfor> SESSIONS = new ConcurrentHashMap<String, ReportSessionIDInfor>();

    public static ReportSessionIDInfor getSessionIDInfor(String sessionID) {
        // The null check is needed because ConcurrentHashMap throws on a null key.
        return sessionID == null ? null : SESSIONS.get(sessionID);
    }

    public static void addSessionIDInfor(ReportSessionIDInfor infor) {
        SESSIONS.put(infor.getSessionID(), infor);
    }

    public static void removeSessionIDInfor(String sessionID) {
        SESSIONS.remove(sessionID);
    }

    /**
     * Scans all sessions and returns a fresh list of the IDs whose template name equals the given
     * one; an unknown name gives an empty list.
     */
    public static List<String> getSessionIDs(String tplName) {
        List<String> ids = new ArrayList<String>();
        for (ReportSessionIDInfor infor : SESSIONS.values()) {
            if (infor.getTplName().equals(tplName)) {
                ids.add(infor.getSessionID());
            }
        }
        return ids;
    }
}
