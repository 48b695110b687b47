/*
 * Eagerly created single instance. Each getAuthenticationProvider call builds a new provider, and
 * since listAuthorities reloads ConfigManager, role edits show on the next listing.
 */
package com.fr.privilege;

import com.fr.privilege.ui.LoginUI;

/**
 * Sign-in stand-in: this server has no sign-in service. It offers no custom login UI and takes
 * the roles from the roles setting.
 */
public class PrivilegeManager {
    private static final PrivilegeManager INSTANCE = new PrivilegeManager();

    public static PrivilegeManager getInstance() {
        return INSTANCE;
    }

    public LoginUI getUi() {
        return null;
    }

    public AuthenticationProvider getAuthenticationProvider() {
        return new AuthenticationProvider();
    }
}
