/*
 * Stand-in for the console runtime: the page composer (customizer). The page being composed is
 * kept in the user's navigation session as "layoutBean", flagged by "ISC.isNewPage".
 */
package com.ibm.isclite.runtime.customizer.util;

import com.ibm.isclite.common.util.TaskbarUtil;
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

    /** Makes the new dynamic page the page being composed, sized in the given unit. */
    public static void cloneNewPage(HttpSession pageSession, ObjectID newPageId, PageUnit unit) {
        Page page = topology().getDynamicPage(newPageId.toString());
        pageSession.setAttribute("layoutBean", page);
        pageSession.setAttribute("ISC.isNewPage", Boolean.TRUE);
        pageSession.setAttribute("ISC.pageUnit", unit.getValue());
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
