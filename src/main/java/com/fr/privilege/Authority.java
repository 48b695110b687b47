/*
 * Immutable holder of one role name, as built by AuthenticationProvider.
 */
package com.fr.privilege;

/**
 * Sign-in stand-in: a role by its name.
 */
public class Authority {
    private final String name;

    public Authority(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
