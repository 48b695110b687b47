/*
 * Single-method contract through which a computed value hands over its result.
 */
package com.fr.web.core.action;

public interface Calculator {

    Object getResult();
}
