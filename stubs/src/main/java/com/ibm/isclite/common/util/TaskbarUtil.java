/*
 * Stand-in for the console runtime: the taskbar, the pages a user has open. Open page ids are
 * kept in the user's HTTP session ("ISC.taskbar.pages", the current page last: the portal marks
 * the page it shows); opening a page redirects the browser to it.
 */
package com.ibm.isclite.common.util;

import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.topology.Page;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.topology.TopologyServiceImpl;
import com.ibm.isclite.stub.SessionRegistry;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class TaskbarUtil {

    private static final String PAGES = "ISC.taskbar.pages";

    public static HttpSession GetSession(String sessionId) {
        return SessionRegistry.get(sessionId);
    }

    /** The ids of the open pages. */
    public static Collection getPageList(HttpSession session) {
        List pages = (List) session.getAttribute(PAGES);
        if (pages == null) {
            pages = new ArrayList();
            session.setAttribute(PAGES, pages);
        }
        return pages;
    }

    /** Marks a page as open and current. */
    public static void addPage(HttpSession session, String pageId) {
        Collection pages = getPageList(session);
        pages.remove(pageId);
        pages.add(pageId);
    }

    /**
     * Closes an open page; null closes the current page. Closing the current page brings the
     * browser to the page open before it; closing the page being composed ends composing it.
     */
    public static void closePage(HttpServletRequest request, HttpServletResponse response, String pageId) {
        List pages = (List) getPageList(request.getSession());
        if (pageId == null && !pages.isEmpty()) {
            pageId = (String) pages.get(pages.size() - 1);
        }
        boolean current = !pages.isEmpty() && pages.get(pages.size() - 1).equals(pageId);
        pages.remove(pageId);
        Page composed = (Page) request.getSession().getAttribute("layoutBean");
        if (composed != null && composed.getUniqueID().equals(pageId)) {
            request.getSession().removeAttribute("layoutBean");
            request.getSession().removeAttribute("ISC.isNewPage");
        }
        if (current && !pages.isEmpty()) {
            try {
                response.sendRedirect(pageUrl(request, (String) pages.get(pages.size() - 1)));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The open page with that id. */
    public static Page GetPageObject(String sessionId, String pageId) {
        return topology().getOpenPage(pageId);
    }

    /** Sends the browser to a page's URL. */
    public static void openPage(HttpServletResponse response, String url) throws IOException {
        response.sendRedirect(url);
    }

    /** Opens a new instance of a page and sends the browser to it. */
    public static void openPageInstance(HttpServletRequest request, HttpServletResponse response, Page page, HttpSession session)
            throws IOException {
        Page instance = topology().addDynamicPage(page.getNode());
        addPage(session, instance.getUniqueID());
        response.sendRedirect(pageUrl(request, instance.getUniqueID()));
    }

    private static String pageUrl(HttpServletRequest request, String pageId) throws IOException {
        return (request.getContextPath() == null ? "" : request.getContextPath()) + "/?page=" + URLEncoder.encode(pageId, "UTF-8");
    }

    private static TopologyServiceImpl topology() {
        try {
            return (TopologyServiceImpl) ServiceManager.getService(Constants.TOPOLOGY_SERVICE);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
