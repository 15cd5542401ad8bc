/*
 * Stand-in for the portal: the console. The front page is the signed-in user's navigation as
 * nested links; "?page=<node id>" shows that page's portlet windows one after the other, each in a
 * box with its title (the portlet entity's, else portlet.xml's); the page being composed shows the
 * Portlet Picker in and beside its windows and the Save and Save as controls, a custom page offers
 * Edit page ("&portal.compose=1"). A window's action URL runs processAction with the submitted form
 * parameters, then follows the portlet's redirect or shows the page again; a render URL sets the
 * window's mode and render parameters. A page entered anew (a URL naming none of its windows)
 * starts each window fresh, as does a window given another portlet.
 */
package com.ibm.isclite.stub.portal;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.portlet.PortletMode;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isclite.common.tree.TreeNode;
import com.ibm.isclite.runtime.ConstantsExt;
import com.ibm.isclite.runtime.customizer.util.CustomizerUtil;
import com.ibm.isclite.stub.SessionRegistry;
import com.ibm.isclite.stub.WebApp;

/**
 * Every request registers its session and then shows either the navigation tree or one page. For a
 * page, a URL without a window id re-enters all its windows; a URL naming a listed window runs its
 * action or stores its mode and parameters, while an unlisted window id does neither. After that
 * the windows are read again and any id and portlet pair not seen before is entered anew. Portlet
 * failures, including LinkageErrors, are logged and shown inside the window's box instead of
 * ending the response. The writer is flushed before each render so the box's opening is sent
 * before the portlet writes.
 */
public class ConsoleServlet extends HttpServlet {

    private static final Logger logger = Logger.getLogger(ConsoleServlet.class.getName());

    private Portal portal;

    public void init() throws ServletException {
        WebApp.setRoot(getServletContext().getRealPath("/"));
        portal = Portal.get(getServletContext());
    }

    /**
     * Overrides service itself, so GET, POST and every other HTTP method take this one path, where
     * HttpServlet would dispatch by method to doGet, doPost and so on.
     */
    protected void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        if (request.getCharacterEncoding() == null) {
            request.setCharacterEncoding("UTF-8");
        }
        HttpSession session = request.getSession(true);
        SessionRegistry.register(session);
        String pageId = request.getParameter(Portal.PAGE);
        if (pageId == null) {
            frontPage(request, response, session);
        } else {
            page(request, response, session, pageId);
        }
    }

    private void frontPage(HttpServletRequest request, HttpServletResponse response, HttpSession session)
            throws IOException {
        PrintWriter out = start(response, "Console");
        out.println("<h1>Console</h1>");
        navigation(request, session, out);
        end(out);
    }

    private void navigation(HttpServletRequest request, HttpSession session, PrintWriter out) {
        try {
            TreeNode root = ConsoleData.navigationRoot(session);
            if (root == null) {
                out.println("<p>No navigation.</p>");
            } else {
                children(root, request, out);
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "Cannot read the navigation", e);
            out.println("<p>The navigation is not available: " + html(String.valueOf(e.getMessage())) + "</p>");
        }
    }

    /** The visible children of the node as a nested list. */
    private void children(TreeNode node, HttpServletRequest request, PrintWriter out) {
        if (node.getChildren() == null || node.getChildren().isEmpty()) {
            return;
        }
        Locale locale = request.getLocale();
        out.println("<ul>");
        for (Iterator i = node.getChildren().iterator(); i.hasNext();) {
            NavigationNode child = (NavigationNode) i.next();
            if (child.getHidden()) {
                continue;
            }
            String title = child.getStringTitle(locale);
            if (title == null) {
                title = child.getNodeID();
            }
            out.print("<li>");
            if (child.getType() == 2) {
                out.print("<a href=\"" + html(pageUrl(request, child.getNodeID())) + "\">" + html(title) + "</a>");
            } else if (child.getType() == 0 && child.getUrl() != null) {
                out.print("<a href=\"" + html(child.getUrl()) + "\">" + html(title) + "</a>");
            } else {
                out.print(html(title));
            }
            children(child, request, out);
            out.println("</li>");
        }
        out.println("</ul>");
    }

    private static String pageUrl(HttpServletRequest request, String pageId) {
        return request.getContextPath() + "/?" + Portal.PAGE + "=" + PageURLs.encode(pageId);
    }

    private void page(HttpServletRequest request, HttpServletResponse response, HttpSession session, String pageId)
            throws IOException {
        List<String[]> windows;
        String title = pageId;
        NavigationNode node;
        try {
            node = ConsoleData.node(session, pageId);
            if (node != null && node.getStringTitle(request.getLocale()) != null) {
                title = node.getStringTitle(request.getLocale());
            }
            if ("1".equals(request.getParameter(Portal.COMPOSE)) && ConsoleData.isCustomPage(node, pageId)) {
                response.sendRedirect(pageUrl(request, CustomizerUtil.editPage(session, node).getUniqueID()));
                return;
            }
            windows = ConsoleData.windows(pageId, session);
        } catch (Exception e) {
            logger.log(Level.WARNING, "Cannot read page " + pageId, e);
            PrintWriter out = start(response, title);
            out.println("<p><a href=\"" + html(request.getContextPath() + "/") + "\">Console</a></p>");
            out.println("<p>The page " + html(pageId) + " is not available: " + html(String.valueOf(e.getMessage()))
                    + "</p>");
            end(out);
            return;
        }

        // the window a URL targets: run its action, or take its mode and render parameters
        String target = request.getParameter(Portal.WINDOW);
        String targetPortlet = null;
        for (String[] w : windows) {
            if (w[0].equals(target)) {
                targetPortlet = w[1];
            }
        }
        if (target == null) {
            for (String[] w : windows) {
                Portal.enter(session, w[0]);
            }
        }
        String actionError = null;
        if (targetPortlet != null) {
            Map<String, String[]> parameters = portletParameters(request);
            String mode = request.getParameter(Portal.MODE);
            if ("1".equals(request.getParameter(Portal.ACTION))) {
                try {
                    ActionResponseImpl result = portal.processAction(request, response, pageId, target, targetPortlet,
                            parameters);
                    if (result != null && result.getRedirect() != null) {
                        response.sendRedirect(result.getRedirect());
                        return;
                    }
                } catch (Exception e) {
                    logger.log(Level.WARNING, "processAction of " + targetPortlet + " failed", e);
                    actionError = String.valueOf(e);
                } catch (LinkageError e) {
                    logger.log(Level.WARNING, "processAction of " + targetPortlet + " failed", e);
                    actionError = String.valueOf(e);
                }
            } else {
                Portal.setNavigation(session, target, mode == null ? null : new PortletMode(mode), parameters);
            }
        }

        // the action may have changed the page's windows: a window with another portlet starts fresh
        String controls = "";
        try {
            List<String[]> before = windows;
            windows = ConsoleData.windows(pageId, session);
            for (String[] w : windows) {
                if (!contains(before, w)) {
                    Portal.enter(session, w[0]);
                }
            }
            controls = composerControls(request, session, node, pageId);
        } catch (Exception e) {
            logger.log(Level.WARNING, "Cannot read page " + pageId, e);
        }
        PrintWriter out = start(response, title);
        out.println("<p><a href=\"" + html(request.getContextPath() + "/") + "\">Console</a></p>");
        out.println("<h1>" + html(title) + "</h1>");
        out.println(controls);
        if (windows.isEmpty()) {
            out.println("<p>This page has no portlets.</p>");
        }
        for (String[] w : windows) {
            window(request, response, out, pageId, w[0], w[1], w[0].equals(target) ? actionError : null);
        }
        end(out);
    }

    private static boolean contains(List<String[]> windows, String[] window) {
        for (String[] w : windows) {
            if (Arrays.equals(w, window)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The page composer's controls: Save and Save as on the page being composed (they open the
     * save dialog page for it), Edit page on a custom page.
     */
    private static String composerControls(HttpServletRequest request, HttpSession session, NavigationNode node, String pageId)
            throws Exception {
        if (ConsoleData.isComposed(session, pageId)) {
            String dialog = pageUrl(request, ConsoleData.SAVE_PAGE) + "&" + Portal.WINDOW + "="
                    + PageURLs.encode(ConsoleData.windows(ConsoleData.SAVE_PAGE, session).get(0)[0]) + "&" + Portal.ACTION
                    + "=1&" + ConstantsExt.CUSTOMIZER_SAVE_PAGE_PAGEID + "=" + PageURLs.encode(pageId) + "&ISC.isSavePageAs=";
            return "<p><a href=\"" + html(dialog + "false") + "\">Save</a> <a href=\"" + html(dialog + "true")
                    + "\">Save as</a></p>";
        }
        if (ConsoleData.isCustomPage(node, pageId)) {
            return "<p><a href=\"" + html(pageUrl(request, pageId) + "&" + Portal.COMPOSE + "=1") + "\">Edit page</a></p>";
        }
        return "";
    }

    /** One window in a box: title, mode link, then the portlet's output. */
    private void window(HttpServletRequest request, HttpServletResponse response, PrintWriter out, String pageId,
            String windowId, String portletName, String actionError) {
        out.println("<fieldset>");
        if (portletName == null) {
            out.println("<legend>Empty window</legend></fieldset>");
            return;
        }
        String title = ConsoleData.title(pageId, windowId, request.getLocale());
        try {
            title = title != null ? title : portal.getTitle(portletName, request.getLocale());
        } catch (RuntimeException e) {
            title = portletName;
        }
        boolean help = PortletMode.HELP.equals(Portal.getPortletMode(request.getSession(), windowId));
        String modeUrl = pageUrl(request, pageId) + "&" + Portal.WINDOW + "=" + PageURLs.encode(windowId) + "&"
                + Portal.MODE + "=" + (help ? PortletMode.VIEW : PortletMode.HELP);
        out.println("<legend>" + html(title) + " [<a href=\"" + html(modeUrl) + "\">" + (help ? "Back" : "Help")
                + "</a>]</legend>");
        if (actionError != null) {
            out.println("<p><b>Action failed:</b> " + html(actionError) + "</p>");
        }
        out.flush();
        try {
            if (!portal.render(request, response, pageId, windowId, portletName)) {
                out.println("Portlet " + html(portletName) + " is not available.");
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "render of " + portletName + " failed", e);
            out.println("<p><b>Render failed:</b> " + html(String.valueOf(e)) + "</p>");
        } catch (LinkageError e) {
            logger.log(Level.WARNING, "render of " + portletName + " failed", e);
            out.println("<p><b>Render failed:</b> " + html(String.valueOf(e)) + "</p>");
        }
        out.println("</fieldset>");
    }

    /** The request parameters without the console's own. */
    static Map<String, String[]> portletParameters(HttpServletRequest request) {
        Map<String, String[]> parameters = new LinkedHashMap<String, String[]>(request.getParameterMap());
        parameters.remove(Portal.PAGE);
        parameters.remove(Portal.WINDOW);
        parameters.remove(Portal.ACTION);
        parameters.remove(Portal.MODE);
        return parameters;
    }

    private static PrintWriter start(HttpServletResponse response, String title) throws IOException {
        response.setContentType("text/html; charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.println("<!DOCTYPE html>");
        out.println("<html><head><meta charset=\"UTF-8\"><title>" + html(title) + "</title></head><body>");
        return out;
    }

    private static void end(PrintWriter out) {
        out.println("</body></html>");
        out.flush();
    }

    static String html(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
