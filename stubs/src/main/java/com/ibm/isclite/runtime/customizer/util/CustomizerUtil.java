/*
 * Stand-in for the console runtime: the page composer (customizer). The page being composed is
 * kept in the user's navigation session as "layoutBean", flagged by "ISC.isNewPage" (a new page
 * from a layout template, or an existing page opened for composing); it is open in edit mode.
 */
package com.ibm.isclite.runtime.customizer.util;

import com.ibm.isc.datastore.DatastoreUtil;
import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.datastore.runtime.ResourceType;
import com.ibm.isclite.common.util.TaskbarUtil;
import com.ibm.isclite.common.util.TitleUtil;
import com.ibm.isclite.common.util.Util;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.customizer.PageUnit;
import com.ibm.isclite.runtime.topology.Page;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.topology.TopologyServiceImpl;
import com.ibm.portal.ObjectID;

import javax.servlet.http.HttpSession;

public class CustomizerUtil {

    /** Portlet entities never offered by the portlet picker (sorted: callers binary-search it). */
    public static String[] portletExcludeList = { "PortletPicker", "SavePageModalDialogPortlet" };

    private static final String CUSTOM_MODULE = "com.ibm.isclite.global.custom.module";
    private static int newPageCount;

    /**
     * Makes the new dynamic page (opened from a layout template) the page being composed, sized in
     * the given unit: it gets a navigation node and a layout of its own, the template's title and
     * address.
     */
    public static void cloneNewPage(HttpSession pageSession, ObjectID newPageId, PageUnit unit) {
        Page page = topology().getDynamicPage(newPageId.toString());
        NavigationNode template = page.getNode();
        NavigationNode node = new NavigationNode();
        synchronized (CustomizerUtil.class) {
            node.setNodeID("custom.page." + System.currentTimeMillis() + "." + (++newPageCount));
        }
        node.setModuleRef(CUSTOM_MODULE);
        node.setOriginalModuleRef(CUSTOM_MODULE);
        node.setFullname(CUSTOM_MODULE + DatastoreUtil.SEPARATOR + node.getNodeID());
        node.setType(2);
        node.setPageType(ResourceType.CUSTOM);
        node.setTitle(TitleUtil.copyText(template.getTitle()));
        node.setUrl(template.getUrl());
        page.setNode(node);
        page.getLayoutElement().setUniqueName(Util.generateLayoutUniqueName(page.getLayoutElement().getUniqueName()));
        compose(pageSession, page, true);
        pageSession.setAttribute("ISC.pageUnit", unit.getValue());
    }

    /** Opens a new instance of a stored page for composing; returns it. */
    public static Page editPage(HttpSession session, NavigationNode node) {
        Page page = topology().addDynamicPage(node);
        TaskbarUtil.addPage(session, page.getUniqueID());
        compose(session, page, false);
        return page;
    }

    private static void compose(HttpSession session, Page page, boolean isNewPage) {
        page.setEditMode(true);
        session.setAttribute("layoutBean", page);
        session.setAttribute("ISC.isNewPage", Boolean.valueOf(isNewPage));
    }

    /** The page being composed when it has that id, else the open page with that id. */
    public static Page getCustomizerNewPage(String sessionId, String pageId) {
        HttpSession session = TaskbarUtil.GetSession(sessionId);
        Page page = session == null ? null : (Page) session.getAttribute("layoutBean");
        if (page != null && (pageId == null || page.getUniqueID().equals(pageId))) {
            return page;
        }
        return topology().getDynamicPage(pageId);
    }

    private static TopologyServiceImpl topology() {
        try {
            return (TopologyServiceImpl) ServiceManager.getService(Constants.TOPOLOGY_SERVICE);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
