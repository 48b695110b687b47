/*
 * Splits the comma-separated roles setting into trimmed names and wraps each one as an Authority,
 * in setting order.
 */
package com.fr.privilege;

import com.fr.base.ConfigManager;

/**
 * Sign-in stand-in: an authority per name in the roles setting.
 */
public class AuthenticationProvider {

    public Authority[] listAuthorities() {
        // The roles key must be set, because a missing key gives null here and split then throws.
        String[] names = ConfigManager.getInstance().getProperty("roles").split(",");
        Authority[] authorities = new Authority[names.length];
        for (int i = 0; i < names.length; i++) {
            authorities[i] = new Authority(names[i].trim());
        }
        return authorities;
    }
}
