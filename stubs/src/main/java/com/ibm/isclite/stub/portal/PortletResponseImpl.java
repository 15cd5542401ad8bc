/*
 * Stand-in for the portal: the portlet response of a window, over the servlet response (the
 * portlets cast it to HttpServletResponse).
 */
package com.ibm.isclite.stub.portal;

import javax.portlet.PortletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public abstract class PortletResponseImpl extends HttpServletResponseWrapper implements PortletResponse {

    final PortletWindow window;

    PortletResponseImpl(HttpServletResponse response, PortletWindow window) {
        super(response);
        this.window = window;
    }

    public void addProperty(String key, String value) {
        addHeader(key, value);
    }

    public void setProperty(String key, String value) {
        setHeader(key, value);
    }
}
