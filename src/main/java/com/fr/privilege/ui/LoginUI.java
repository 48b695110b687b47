/*
 * Contract for writing the login page to a response; PrivilegeManager.getUi returns null rather
 * than an implementation.
 */
package com.fr.privilege.ui;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sign-in stand-in: the page that asks a user to log in.
 */
public interface LoginUI {

    void redirect2LoginUI(HttpServletRequest req, HttpServletResponse res) throws Exception;
}
