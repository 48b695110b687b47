/*
 * Holds one shared ErrorHandler for every caller; its error method answers any reported problem
 * with HTTP 400 and the given message, and ignores the request.
 */
package com.fr.web.core;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ErrorHandlerHelper {
    private static final ErrorHandler ERROR_HANDLER = new ErrorHandler();

    public static ErrorHandler getErrorHandler() {
        return ERROR_HANDLER;
    }

    public static class ErrorHandler {

        public void error(HttpServletRequest req, HttpServletResponse res, String message) throws IOException {
            res.sendError(HttpServletResponse.SC_BAD_REQUEST, message);
        }
    }
}
