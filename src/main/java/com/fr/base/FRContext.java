/*
 * Static holder for the shared logger and the current Env. The Env stays null until setCurrentEnv
 * runs, which ReportServlet.init does.
 */
package com.fr.base;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FRContext {
    private static final Log LOGGER = LogFactory.getLog(FRContext.class);
    private static Env currentEnv;

    public static Log getLogger() {
        return LOGGER;
    }

    public static Env getCurrentEnv() {
        return currentEnv;
    }

    public static void setCurrentEnv(Env env) {
        currentEnv = env;
    }
}
