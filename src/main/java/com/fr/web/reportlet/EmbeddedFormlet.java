/*
 * Holds a page resource path and its substitution parameters; the fields are package-private so
 * ReportletUtils reads them directly.
 */
package com.fr.web.reportlet;

import java.util.Map;

public class EmbeddedFormlet {
    final String path;
    final Map parameters;

    EmbeddedFormlet(String path, Map parameters) {
        this.path = path;
        this.parameters = parameters;
    }
}
