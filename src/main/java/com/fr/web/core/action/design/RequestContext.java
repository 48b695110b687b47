/*
 * Empty type passed to design previews as their request context.
 */
package com.fr.web.core.action.design;

public class RequestContext {
}
