/*
 * Stand-in for the portal API: shows the help topic of a portlet in help mode. The stand-in has
 * no help system; it writes a plain page naming the topic.
 */
package com.ibm.portal.help;

import java.io.IOException;
import java.io.PrintWriter;

import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

public class EclipseHelp {

    public static void portletHelp(RenderRequest request, RenderResponse response, String helpTopic)
            throws PortletException, IOException {
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        out.print("<p>Help topic: ");
        out.print(escape(helpTopic));
        out.println("</p>");
        out.flush();
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
