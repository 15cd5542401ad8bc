/*
 * Stand-in for the portal: an action or render URL of a window. It goes back to the console page
 * and carries the window id, the action flag, the portlet mode and the parameters.
 */
package com.ibm.isclite.stub.portal;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.portlet.PortletMode;
import javax.portlet.PortletModeException;
import javax.portlet.PortletSecurityException;
import javax.portlet.PortletURL;
import javax.portlet.WindowState;
import javax.portlet.WindowStateException;

public class PortletURLImpl implements PortletURL {

    private final String contextPath;
    private final PortletWindow window;
    private final boolean action;
    private PortletMode mode;
    private final Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();

    PortletURLImpl(String contextPath, PortletWindow window, boolean action, PortletMode mode) {
        this.contextPath = contextPath;
        this.window = window;
        this.action = action;
        this.mode = mode;
    }

    /**
     * The state is never stored, so the URL carries none; JSR-168 puts it into the URL and rejects
     * a state the portal does not support.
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

    public void setParameter(String name, String value) {
        if (name == null || value == null) {
            throw new IllegalArgumentException("name or value is null");
        }
        parameters.put(name, new String[] {value});
    }

    public void setParameter(String name, String[] values) {
        if (name == null || values == null) {
            throw new IllegalArgumentException("name or values is null");
        }
        parameters.put(name, values.clone());
    }

    public void setParameters(Map params) {
        if (params == null) {
            throw new IllegalArgumentException("parameters is null");
        }
        parameters.clear();
        for (Object o : params.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            // A key that is not a String, or a value that is not a String array, gives a
            // ClassCastException here, not the IllegalArgumentException of JSR-168.
            parameters.put((String) e.getKey(), ((String[]) e.getValue()).clone());
        }
    }

    /**
     * The flag is ignored, so the URL never becomes secure and no PortletSecurityException is
     * thrown; JSR-168 makes a secure URL or throws.
     */
    public void setSecure(boolean secure) throws PortletSecurityException {
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(contextPath).append("/?");
        if (window.pageId != null) {
            sb.append(Portal.PAGE).append('=').append(PageURLs.encode(window.pageId)).append('&');
        }
        sb.append(Portal.WINDOW).append('=').append(PageURLs.encode(window.windowId));
        if (action) {
            sb.append('&').append(Portal.ACTION).append("=1");
        }
        sb.append('&').append(Portal.MODE).append('=').append(mode);
        for (Map.Entry<String, String[]> e : parameters.entrySet()) {
            for (String v : e.getValue()) {
                sb.append('&').append(PageURLs.encode(e.getKey())).append('=').append(PageURLs.encode(v));
            }
        }
        return sb.toString();
    }
}
