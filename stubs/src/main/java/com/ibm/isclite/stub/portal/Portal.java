/*
 * Stand-in for the portal: the portlet container. It reads WEB-INF/portlet.xml, creates and
 * init()s each portlet once, and runs the action and render phases of a portlet window over a
 * servlet request and response. A window's portlet mode and render parameters are kept in the HTTP
 * session. The page of the window is the one the user has in front (the taskbar's current page);
 * a render tells the portlet its window's object id (request attribute WINDOW_OID; for the
 * picker offered beside a window's portlet, that window's id).
 */
package com.ibm.isclite.stub.portal;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.portlet.PortalContext;
import javax.portlet.Portlet;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.UnavailableException;
import javax.portlet.WindowState;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import com.ibm.isclite.common.util.TaskbarUtil;

public class Portal {

    /** Request parameters of the console: the page, the target window, the action flag, the mode. */
    public static final String PAGE = "page";
    public static final String WINDOW = "portal.window";
    public static final String ACTION = "portal.action";
    public static final String MODE = "portal.mode";
    /** Request parameter of the console: open the page for composing. */
    public static final String COMPOSE = "portal.compose";
    /** Window id suffix of the Portlet Picker offered for a window of the page being composed. */
    public static final String PICKER_SUFFIX = "#picker";
    /** Request attribute of a render: the object id of the window rendered. */
    public static final String WINDOW_OID = "com.ibm.portal.window.oid";

    private static final Logger logger = Logger.getLogger(Portal.class.getName());
    private static final String NAVIGATION_KEY = "com.ibm.isclite.stub.portal.window.";
    private static final String SERVLET_CONTEXT_KEY = Portal.class.getName();

    static final PortalContext PORTAL_CONTEXT = new PortalContext() {
        public String getProperty(String name) {
            return null;
        }

        public Enumeration getPropertyNames() {
            return new Properties().propertyNames();
        }

        public Enumeration getSupportedPortletModes() {
            return Collections.enumeration(Arrays.asList(PortletMode.VIEW, PortletMode.HELP));
        }

        public Enumeration getSupportedWindowStates() {
            return Collections.enumeration(Arrays.asList(WindowState.NORMAL, WindowState.MAXIMIZED,
                    WindowState.MINIMIZED));
        }

        public String getPortalInfo() {
            return "Console portal stand-in/1.0";
        }
    };

    private final PortletContextImpl context;
    private final Map<String, PortletXml.Definition> definitions = new LinkedHashMap<String, PortletXml.Definition>();
    private final Map<String, PortletConfigImpl> configs = new HashMap<String, PortletConfigImpl>();
    private final Map<String, Portlet> portlets = new HashMap<String, Portlet>();
    /** Portlets that could not be created: name to the reason (null reason = not in portlet.xml, or its class cannot be loaded). */
    private final Map<String, String> unavailable = new HashMap<String, String>();

    /** The portal of WEB-INF/portlet.xml; servletContext may be null (no servlet container). */
    public Portal(ServletContext servletContext) {
        this(servletContext, PortletXml.load());
    }

    public Portal(ServletContext servletContext, List<PortletXml.Definition> portletDefinitions) {
        PortalNaming.install();
        context = new PortletContextImpl(servletContext);
        for (PortletXml.Definition d : portletDefinitions) {
            definitions.put(d.name, d);
            configs.put(d.name, new PortletConfigImpl(d, context));
        }
    }

    /** The one portal of a servlet context. */
    public static synchronized Portal get(ServletContext servletContext) {
        Portal portal = (Portal) servletContext.getAttribute(SERVLET_CONTEXT_KEY);
        if (portal == null) {
            portal = new Portal(servletContext);
            servletContext.setAttribute(SERVLET_CONTEXT_KEY, portal);
        }
        return portal;
    }

    public PortletContextImpl getPortletContext() {
        return context;
    }

    /** The portlet.xml entry of that portlet name, or null. */
    public PortletXml.Definition getDefinition(String portletName) {
        return definitions.get(portletName);
    }

    /**
     * The portlet, created and init()ed on first use; null when it is not in portlet.xml or its
     * class is not on the classpath. A portlet whose init failed throws UnavailableException.
     */
    public synchronized Portlet getPortlet(String portletName) throws PortletException {
        Portlet portlet = portlets.get(portletName);
        if (portlet != null) {
            return portlet;
        }
        if (unavailable.containsKey(portletName)) {
            String reason = unavailable.get(portletName);
            if (reason == null) {
                return null;
            }
            throw new UnavailableException(reason);
        }
        PortletXml.Definition d = definitions.get(portletName);
        if (d == null) {
            unavailable.put(portletName, null);
            return null;
        }
        try {
            portlet = (Portlet) Class.forName(d.className, true, classLoader()).newInstance();
        } catch (ClassNotFoundException e) {
            logger.log(Level.FINE, "Portlet class not on the classpath: " + d.className);
            unavailable.put(portletName, null);
            return null;
        } catch (LinkageError e) {
            logger.log(Level.FINE, "Portlet class cannot be loaded: " + d.className + ": " + e);
            unavailable.put(portletName, null);
            return null;
        } catch (Exception e) {
            return failed(portletName, "Portlet " + portletName + " cannot be created: " + e, e);
        }
        try {
            portlet.init(configs.get(portletName));
        } catch (Exception e) {
            return failed(portletName, "Portlet " + portletName + " failed to start: " + e, e);
        } catch (LinkageError e) {
            return failed(portletName, "Portlet " + portletName + " failed to start: " + e, e);
        }
        portlets.put(portletName, portlet);
        return portlet;
    }

    private Portlet failed(String portletName, String reason, Throwable t) throws UnavailableException {
        logger.log(Level.WARNING, reason, t);
        unavailable.put(portletName, reason);
        throw new UnavailableException(reason);
    }

    private static ClassLoader classLoader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : Portal.class.getClassLoader();
    }

    /** The PortletConfig the portlet was (or will be) init()ed with. */
    public PortletConfigImpl getPortletConfig(String portletName) {
        return configs.get(portletName);
    }

    /** The portlet's title (portlet-info title or its resource bundle's javax.portlet.title). */
    public String getTitle(String portletName, Locale locale) {
        PortletConfigImpl config = configs.get(portletName);
        return config == null ? portletName : config.getResourceBundle(locale).getString("javax.portlet.title");
    }

    /** The window's navigational state: its portlet mode and render parameters. */
    static class Navigation implements Serializable {
        String mode = PortletMode.VIEW.toString();
        Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();
    }

    static Navigation navigation(HttpSession session, String windowId) {
        Navigation n = (Navigation) session.getAttribute(NAVIGATION_KEY + windowId);
        return n != null ? n : new Navigation();
    }

    /** Sets the window's portlet mode (null = unchanged) and render parameters. */
    public static void setNavigation(HttpSession session, String windowId, PortletMode mode,
            Map<String, String[]> renderParameters) {
        Navigation n = navigation(session, windowId);
        if (mode != null) {
            n.mode = mode.toString();
        }
        n.parameters = new LinkedHashMap<String, String[]>(renderParameters);
        session.setAttribute(NAVIGATION_KEY + windowId, n);
    }

    /**
     * A window of a page entered anew starts fresh: view mode, no render parameters and none of
     * the portlet-session state of an earlier visit.
     */
    static void enter(HttpSession session, String windowId) {
        session.removeAttribute(NAVIGATION_KEY + windowId);
        String prefix = PortletSessionImpl.scopePrefix(windowId);
        for (String name : Collections.list(session.getAttributeNames())) {
            if (name.startsWith(prefix)) {
                session.removeAttribute(name);
            }
        }
    }

    public static PortletMode getPortletMode(HttpSession session, String windowId) {
        return new PortletMode(navigation(session, windowId).mode);
    }

    public static Map<String, String[]> getRenderParameters(HttpSession session, String windowId) {
        return Collections.unmodifiableMap(navigation(session, windowId).parameters);
    }

    /** The page shown is open in the user's taskbar, in front. */
    private static void showing(HttpSession session, String pageId) {
        if (pageId != null) {
            TaskbarUtil.addPage(session, pageId);
        }
    }

    private PortletWindow window(String pageId, String windowId, String portletName) {
        return new PortletWindow(pageId, windowId, definitions.get(portletName), configs.get(portletName), context);
    }

    /**
     * Runs processAction of the portlet in the window with the given form parameters. Afterwards
     * the window's render parameters and mode are the ones the portlet set. The returned response
     * tells the redirect, if any. A portlet that is not available does nothing and gives null.
     */
    public ActionResponseImpl processAction(HttpServletRequest request, HttpServletResponse response, String pageId,
            String windowId, String portletName, Map<String, String[]> parameters) throws PortletException, IOException {
        Portlet portlet = getPortlet(portletName);
        if (portlet == null) {
            return null;
        }
        HttpSession session = request.getSession(true);
        showing(session, pageId);
        PortletWindow window = window(pageId, windowId, portletName);
        PortletMode mode = getPortletMode(session, windowId);
        ActionRequestImpl req = new ActionRequestImpl(request, window, mode, parameters);
        ActionResponseImpl resp = new ActionResponseImpl(response, window);
        portlet.processAction(req, resp);
        setNavigation(session, windowId, resp.getPortletMode(), resp.getRenderParameters());
        return resp;
    }

    /**
     * Renders the portlet in the window into the servlet response, with the window's mode and
     * render parameters. Returns false when the portlet is not available (nothing written).
     */
    public boolean render(HttpServletRequest request, HttpServletResponse response, String pageId, String windowId,
            String portletName) throws PortletException, IOException {
        Portlet portlet = getPortlet(portletName);
        if (portlet == null) {
            return false;
        }
        HttpSession session = request.getSession(true);
        showing(session, pageId);
        PortletWindow window = window(pageId, windowId, portletName);
        Navigation n = navigation(session, windowId);
        PortletMode mode = new PortletMode(n.mode);
        RenderRequestImpl req = new RenderRequestImpl(request, window, mode, n.parameters);
        req.setAttribute(WINDOW_OID, windowId.endsWith(PICKER_SUFFIX)
                ? windowId.substring(0, windowId.length() - PICKER_SUFFIX.length()) : windowId);
        RenderResponseImpl resp = new RenderResponseImpl(request, response, window, mode);
        portlet.render(req, resp);
        return true;
    }
}
