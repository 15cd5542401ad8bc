/*
 * Stand-in for the portal, for tests: drives one portlet of WEB-INF/portlet.xml the way the
 * console does, with the same container classes, over the servlet request and response the test
 * supplies. Without a servlet container the request dispatcher only records the JSP path
 * (getLastIncludedPath()).
 */
package com.ibm.isclite.stub.portal;

import java.io.IOException;
import java.util.Map;

import javax.portlet.Portlet;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletSession;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import com.ibm.isclite.stub.SessionRegistry;

public class PortalDriver {

    private final Portal portal;
    private final String portletName;
    private HttpServletRequest request;
    private HttpServletResponse response;
    private String pageId;

    /** Creates and init()s the portlet, with no servlet context. */
    public PortalDriver(String portletName) throws PortletException {
        this(portletName, (ServletContext) null);
    }

    /** Creates and init()s the portlet; servletContext may be null. */
    public PortalDriver(String portletName, ServletContext servletContext) throws PortletException {
        this.portal = new Portal(servletContext);
        this.portletName = portletName;
        if (portal.getPortlet(portletName) == null) {
            throw new PortletException("Portlet not available: " + portletName);
        }
    }

    /** Creates and init()s the portlet and uses the request and response for the next calls. */
    public PortalDriver(String portletName, HttpServletRequest request, HttpServletResponse response)
            throws PortletException {
        this(portletName, (ServletContext) null);
        use(request, response);
    }

    /** The servlet request and response of the next action or render (a new one per call is fine). */
    public void use(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }

    /** The console page the windows are on (goes into the portlet URLs); null by default. */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public Portlet getPortlet() throws PortletException {
        return portal.getPortlet(portletName);
    }

    public Portal getPortal() {
        return portal;
    }

    private HttpSession session() {
        if (request == null) {
            throw new IllegalStateException("No request: call use(request, response) first");
        }
        HttpSession session = request.getSession(true);
        SessionRegistry.register(session);
        return session;
    }

    /**
     * Submits the form parameters to processAction of the window. Returns the redirect location the
     * portlet sent, or null. Exceptions of the portlet are thrown.
     */
    public String action(String windowId, Map<String, String[]> params) throws PortletException, IOException {
        session();
        ActionResponseImpl result = portal.processAction(request, response, pageId, windowId, portletName, params);
        return result.getRedirect();
    }

    /** Renders the window with its current mode and render parameters. */
    public void render(String windowId) throws PortletException, IOException {
        session();
        portal.render(request, response, pageId, windowId, portletName);
    }

    /** Renders the window as a render URL would: with that mode and those render parameters. */
    public void render(String windowId, PortletMode mode, Map<String, String[]> renderParams)
            throws PortletException, IOException {
        Portal.setNavigation(session(), windowId, mode, renderParams);
        portal.render(request, response, pageId, windowId, portletName);
    }

    /** The path of the JSP the last render included. */
    public String getLastIncludedPath() {
        return portal.getPortletContext().getLastIncludedPath();
    }

    /** The window's PortletSession (PORTLET_SCOPE attributes are the window's own). */
    public PortletSession getPortletSession(String windowId) {
        return new PortletSessionImpl(session(), windowId, portal.getPortletContext());
    }

    /** A PORTLET_SCOPE attribute of the window's portlet session. */
    public Object getPortletSessionAttribute(String windowId, String name) {
        return getPortletSession(windowId).getAttribute(name);
    }

    /** The window's preferences as stored. */
    public PortletPreferences getPreferences(String windowId) {
        return new PortletPreferencesImpl(portal.getDefinition(portletName).preferences, session(), windowId);
    }

    public Map<String, String[]> getRenderParameters(String windowId) {
        return Portal.getRenderParameters(session(), windowId);
    }

    public PortletMode getPortletMode(String windowId) {
        return Portal.getPortletMode(session(), windowId);
    }
}
