/*
 * Stand-in for the portal: the action request of a window; its parameters are the submitted form
 * parameters.
 */
package com.ibm.isclite.stub.portal;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.PortletMode;
import javax.servlet.http.HttpServletRequest;

/**
 * Serves the portlet input stream straight from the inherited getInputStream.
 */
public class ActionRequestImpl extends PortletRequestImpl implements ActionRequest {

    ActionRequestImpl(HttpServletRequest request, PortletWindow window, PortletMode mode,
            Map<String, String[]> parameters) {
        super(request, window, mode, parameters);
    }

    public InputStream getPortletInputStream() throws IOException {
        return getInputStream();
    }
}
