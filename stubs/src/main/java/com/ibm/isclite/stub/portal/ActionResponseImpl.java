/*
 * Stand-in for the portal: the action response of a window. It records the redirect, the render
 * parameters and the portlet mode the portlet sets; the portal acts on them after processAction.
 */
package com.ibm.isclite.stub.portal;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.portlet.ActionResponse;
import javax.portlet.PortletMode;
import javax.portlet.PortletModeException;
import javax.portlet.WindowState;
import javax.portlet.WindowStateException;
import javax.servlet.http.HttpServletResponse;

/**
 * Holds action results for the portal; setRenderParameters replaces every earlier render
 * parameter.
 */
public class ActionResponseImpl extends PortletResponseImpl implements ActionResponse {

    private String redirect;
    private PortletMode mode;
    private final Map<String, String[]> renderParameters = new LinkedHashMap<String, String[]>();

    ActionResponseImpl(HttpServletResponse response, PortletWindow window) {
        super(response, window);
    }

    /** The location of sendRedirect, or null. */
    public String getRedirect() {
        return redirect;
    }

    /** The mode set by the portlet, or null. */
    public PortletMode getPortletMode() {
        return mode;
    }

    public Map<String, String[]> getRenderParameters() {
        return renderParameters;
    }

    /**
     * Drops any non-null state; the Portlet API applies it or throws WindowStateException when
     * unsupported.
     */
    public void setWindowState(WindowState windowState) throws WindowStateException {
        if (windowState == null) {
            throw new WindowStateException("window state is null", windowState);
        }
    }

    public void setPortletMode(PortletMode portletMode) throws PortletModeException {
        if (!window.isModeAllowed(portletMode)) {
            throw new PortletModeException("Portlet mode not supported: " + portletMode, portletMode);
        }
        mode = portletMode;
    }

    public void sendRedirect(String location) throws IOException {
        if (location == null) {
            throw new IllegalArgumentException("location is null");
        }
        // Unlike the Portlet API, a relative location or earlier render parameters raise no
        // exception here.
        redirect = location;
    }

    public void setRenderParameters(Map parameters) {
        if (parameters == null) {
            throw new IllegalArgumentException("parameters is null");
        }
        renderParameters.clear();
        for (Object o : parameters.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            renderParameters.put((String) e.getKey(), ((String[]) e.getValue()).clone());
        }
    }

    public void setRenderParameter(String key, String value) {
        if (key == null || value == null) {
            throw new IllegalArgumentException("key or value is null");
        }
        renderParameters.put(key, new String[] {value});
    }

    public void setRenderParameter(String key, String[] values) {
        if (key == null || values == null) {
            throw new IllegalArgumentException("key or values is null");
        }
        renderParameters.put(key, values.clone());
    }
}
