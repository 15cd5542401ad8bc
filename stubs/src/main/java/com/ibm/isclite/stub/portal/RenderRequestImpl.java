/*
 * Stand-in for the portal: the render request of a window; its parameters are the window's render
 * parameters.
 */
package com.ibm.isclite.stub.portal;

import java.util.Map;

import javax.portlet.PortletMode;
import javax.portlet.RenderRequest;
import javax.servlet.http.HttpServletRequest;

public class RenderRequestImpl extends PortletRequestImpl implements RenderRequest {

    RenderRequestImpl(HttpServletRequest request, PortletWindow window, PortletMode mode,
            Map<String, String[]> parameters) {
        super(request, window, mode, parameters);
    }
}
