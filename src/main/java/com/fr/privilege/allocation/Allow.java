/*
 * Builds an Allocation for a role by reading three settings as comma-separated lists, so
 * role.admin.view=a.cpt,b.cpt gives two view paths. A blank or missing setting gives none, and
 * entries are not trimmed.
 */
package com.fr.privilege.allocation;

import com.fr.base.ConfigManager;
import com.fr.stable.StringUtils;

/**
 * Sign-in stand-in: a role's template paths from the role.&lt;name&gt;.view|write|design settings.
 */
public class Allow {

    public static Allocation getAllocation(String role) {
        return new Allocation(paths(role, "view"), paths(role, "write"), paths(role, "design"));
    }

    private static String[] paths(String role, String kind) {
        String value = ConfigManager.getInstance().getProperty("role." + role + "." + kind);
        return StringUtils.isBlank(value) ? new String[0] : value.split(",");
    }
}
