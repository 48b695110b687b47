/*
 * Lists every authority known to the privilege manager's authentication provider as a JSON array
 * for the "roles_get" command, without needing a report session. Each entry uses the authority
 * name as both its text and its value.
 */
package com.fr.web.core.action;

import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.privilege.Authority;
import com.fr.privilege.PrivilegeManager;
import com.fr.privilege.allocation.Allocation;
import com.fr.privilege.allocation.Allow;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RolesGetCMD extends ActionNoSessionCMD {

    private static final String COMMA = ",";

    public void actionCMD(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        Authority[] as = PrivilegeManager.getInstance().getAuthenticationProvider().listAuthorities();
        PrintWriter pw = WebUtils.createPrintWriter(res);
        JSONArray js = new JSONArray();
        // For example, authorities named "admin" and "sales" give
        // [{"text":"admin","value":"admin"},{"text":"sales","value":"sales"}], and an empty
        // authority list prints [].
        for (int i = 0, len = as.length; i < len; i++) {
            JSONObject jo = new JSONObject();
            String name = as[i].getName();
            jo.put("text", name).put("value", name);
            js.put(jo);
        }
        pw.print(js);
        pw.flush();
        pw.close();
    }

    private JSONObject getRoleAllocation(String role) throws JSONException {
        Allocation allo = Allow.getAllocation(role);
        JSONObject jo = new JSONObject();
        putViewPaths(allo, jo);
        putWritePaths(allo, jo);
        putDesignPaths(allo, jo);
        return jo;
    }

    /**
     * 列出预览权限的路径
     */
    private void putViewPaths(Allocation allo, JSONObject jo) throws JSONException {
        JSONArray ja = new JSONArray();
        for (int i = 0; i < allo.getViewCount(); i++) {
            ja.put(allo.getView(i).getPath());
        }
        jo.put("view", ja);
    }

    /**
     * 列出写权限的路径
     */
    private void putWritePaths(Allocation allo, JSONObject jo) throws JSONException {
        JSONArray ja = new JSONArray();
        for (int i = 0; i < allo.getWriteCount(); i++) {
            ja.put(allo.getWrite(i).getPath());
        }
        jo.put("write", ja);
    }

    /**
     * 列出报表设计权限的路径
     */
    private void putDesignPaths(Allocation allo, JSONObject jo) throws JSONException {
        JSONArray ja = new JSONArray();
        for (int i = 0; i < allo.getDesignCount(); i++) {
            ja.put(allo.getDesign(i).getPath());
        }
        jo.put("design", ja);
    }

    public String getCMD() {
        return "roles_get";
    }

}
