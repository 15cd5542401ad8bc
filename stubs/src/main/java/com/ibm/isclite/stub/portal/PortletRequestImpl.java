/*
 * Stand-in for the portal: the portlet request of a window, over the servlet request (the
 * portlets cast it to HttpServletRequest). Its parameters are the window's (action form
 * parameters or render parameters); its attributes are its own, over the servlet request's.
 */
package com.ibm.isclite.stub.portal;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.portlet.PortalContext;
import javax.portlet.PortletConfig;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.WindowState;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

public abstract class PortletRequestImpl extends HttpServletRequestWrapper implements PortletRequest {

    final PortletWindow window;
    private final PortletMode mode;
    private final Map<String, String[]> parameters;
    private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();
    private PortletPreferencesImpl preferences;

    PortletRequestImpl(HttpServletRequest request, PortletWindow window, PortletMode mode,
            Map<String, String[]> parameters) {
        super(request);
        this.window = window;
        this.mode = mode;
        this.parameters = new LinkedHashMap<String, String[]>(parameters);
    }

    PortletConfig getPortletConfig() {
        return window.config;
    }

    /** The attributes set on this portlet request. */
    Map<String, Object> getPortletAttributes() {
        return attributes;
    }

    public boolean isWindowStateAllowed(WindowState state) {
        return WindowState.NORMAL.equals(state) || WindowState.MAXIMIZED.equals(state)
                || WindowState.MINIMIZED.equals(state);
    }

    public boolean isPortletModeAllowed(PortletMode portletMode) {
        return window.isModeAllowed(portletMode);
    }

    public PortletMode getPortletMode() {
        return mode;
    }

    public WindowState getWindowState() {
        // Always NORMAL, whatever state was requested; a portal reports the window's actual state.
        return WindowState.NORMAL;
    }

    public PortletPreferences getPreferences() {
        if (preferences == null) {
            // Asking for preferences creates the HTTP session if there is none, since this stub
            // keeps stored preferences there.
            preferences = new PortletPreferencesImpl(window.definition.preferences, getSession(true), window.windowId);
        }
        return preferences;
    }

    public PortletSession getPortletSession() {
        return getPortletSession(true);
    }

    public PortletSession getPortletSession(boolean create) {
        HttpSession session = getSession(create);
        return session == null ? null : new PortletSessionImpl(session, window.windowId, window.context);
    }

    public String getProperty(String name) {
        return getHeader(name);
    }

    public Enumeration getProperties(String name) {
        return getHeaders(name);
    }

    public Enumeration getPropertyNames() {
        return getHeaderNames();
    }

    public PortalContext getPortalContext() {
        return Portal.PORTAL_CONTEXT;
    }

    public Object getAttribute(String name) {
        if (attributes.containsKey(name)) {
            return attributes.get(name);
        }
        return super.getAttribute(name);
    }

    public Enumeration<String> getAttributeNames() {
        Set<String> names = new LinkedHashSet<String>(Collections.list(super.getAttributeNames()));
        names.addAll(attributes.keySet());
        return Collections.enumeration(names);
    }

    public void setAttribute(String name, Object o) {
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        if (o == null) {
            removeAttribute(name);
        } else {
            attributes.put(name, o);
        }
    }

    public void removeAttribute(String name) {
        // Only this request's own attribute is removed; a servlet request attribute of the same
        // name stays, and getAttribute then returns it.
        attributes.remove(name);
    }

    public String getParameter(String name) {
        String[] values = parameters.get(name);
        return values == null || values.length == 0 ? null : values[0];
    }

    public Enumeration<String> getParameterNames() {
        return Collections.enumeration(parameters.keySet());
    }

    public String[] getParameterValues(String name) {
        String[] values = parameters.get(name);
        return values == null ? null : values.clone();
    }

    public Map<String, String[]> getParameterMap() {
        return Collections.unmodifiableMap(parameters);
    }

    public String getResponseContentType() {
        // Fixed to text/html, where a portal reports the content types portlet.xml supports for
        // the current mode.
        return "text/html";
    }

    public Enumeration getResponseContentTypes() {
        return Collections.enumeration(Collections.singletonList("text/html"));
    }
}
