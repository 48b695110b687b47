/*
 * Renders an HTML page resource by replacing each ${name} placeholder with the matching value from
 * an EmbeddedFormlet's parameters, then writes the result as UTF-8 HTML.
 */
package com.fr.web.reportlet;

import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportletUtils {
    private static final Pattern PARAMETER = Pattern.compile("\\$\\{(\\w+)\\}");

    public static EmbeddedFormlet createEmbeddedFormlet(String path, Map parameters) {
        return new EmbeddedFormlet(path, parameters);
    }

    public static void webletDealWith(HttpServletRequest req, HttpServletResponse res, EmbeddedFormlet formlet)
            throws Exception {
        // The \A delimiter makes next() return the whole resource as one string; an empty resource
        // makes next() throw NoSuchElementException.
        String page = new Scanner(ReportletUtils.class.getResourceAsStream(formlet.path), "UTF-8").useDelimiter("\\A").next();
        Matcher m = PARAMETER.matcher(page);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Object value = formlet.parameters.get(m.group(1));
            // quoteReplacement keeps $ and backslashes in values literal, and a missing or null
            // value becomes empty, so ${region} with region=East becomes East, and with no region
            // it vanishes.
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        m.appendTail(sb);
        res.setContentType("text/html;charset=UTF-8");
        PrintWriter pw = WebUtils.createPrintWriter(res);
        pw.print(sb);
        pw.close();
    }
}
