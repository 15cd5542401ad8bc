/*
 * Stand-in for the portal: what the console page shows, read from the console runtime stand-in
 * (the user's navigation tree from the NavigationService, the windows of a page from the
 * TopologyService).
 */
package com.ibm.isclite.stub.portal;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpSession;

import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.datastore.runtime.NavigationTree;
import com.ibm.isc.datastore.runtime.ResourceType;
import com.ibm.isclite.common.tree.TreeNode;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.topology.Page;
import com.ibm.isclite.runtime.topology.Window;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.navigation.NavigationService;
import com.ibm.isclite.service.datastore.portletentities.PortletEntityServiceImpl;
import com.ibm.isclite.service.datastore.topology.TopologyServiceImpl;

/**
 * Reads everything through ServiceManager lookups, casting the topology service to its
 * implementation. The page being composed is the one whose id matches the session's layoutBean
 * page; a custom page is a node of type 2 and CUSTOM page type shown under its own id. title turns
 * any failure, even a missing page or window, into null, so callers fall back to another title.
 */
class ConsoleData {

    /** The hidden page of the save dialog, and the portlet filling empty windows of a page being composed. */
    static final String SAVE_PAGE = "com.ibm.isclite.portlet.manageconsoleresources.savepage.page";
    static final String PICKER = "PortletPicker";

    /** The session's navigation tree. */
    static NavigationTree navigationTree(HttpSession session) throws Exception {
        NavigationService ns = (NavigationService) ServiceManager.getService(Constants.NAVIGATION_SERVICE);
        return (NavigationTree) ns.getSession(session.getId()).getAttribute(Constants.NAVIGATION_TREE);
    }

    static TreeNode navigationRoot(HttpSession session) throws Exception {
        NavigationTree tree = navigationTree(session);
        return tree == null ? null : tree.getRoot();
    }

    /** The page's node (for a dynamic page, the node of the page it was opened from), or null. */
    static NavigationNode node(HttpSession session, String nodeId) throws Exception {
        NavigationTree tree = navigationTree(session);
        NavigationNode node = tree == null ? null : tree.getNavigationNode(nodeId);
        if (node == null) {
            Page dynamic = ((TopologyServiceImpl) ServiceManager.getService(Constants.TOPOLOGY_SERVICE)).getDynamicPage(nodeId);
            node = dynamic == null ? null : dynamic.getNode();
        }
        return node;
    }

    /**
     * The windows of a page: {window id, portlet name or null} each. On the page being composed an
     * empty window holds the Portlet Picker, and a window holding a portlet is followed by the
     * picker for it (under the window id and Portal.PICKER_SUFFIX).
     */
    static List<String[]> windows(String nodeId, HttpSession session) throws Exception {
        TopologyServiceImpl ts = (TopologyServiceImpl) ServiceManager.getService(Constants.TOPOLOGY_SERVICE);
        List<String[]> result = new ArrayList<String[]>();
        List<Window> windows = ts.getWindowsOfNode(nodeId, session.getId());
        boolean composed = isComposed(session, nodeId);
        if (windows != null) {
            for (Window w : windows) {
                String portlet = w.getPortletName() == null && composed ? PICKER : w.getPortletName();
                result.add(new String[] {w.getUniqueName(), portlet});
                if (composed && portlet != null && !portlet.equals(PICKER)) {
                    result.add(new String[] {w.getUniqueName() + Portal.PICKER_SUFFIX, PICKER});
                }
            }
        }
        return result;
    }

    /** The title of the portlet entity in the window, or null when it has none. */
    static String title(String nodeId, String windowId, Locale locale) {
        try {
            TopologyServiceImpl ts = (TopologyServiceImpl) ServiceManager.getService(Constants.TOPOLOGY_SERVICE);
            return ts.getOpenPage(nodeId).getWindow(windowId).getTitle(locale, PortletEntityServiceImpl.MODULE_REF);
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the page is the page being composed. */
    static boolean isComposed(HttpSession session, String pageId) {
        Page page = (Page) session.getAttribute("layoutBean");
        return page != null && page.getUniqueID().equals(pageId);
    }

    /** Whether the node, shown under its own id, is a page a user made. */
    static boolean isCustomPage(NavigationNode node, String pageId) {
        return node != null && node.getNodeID().equals(pageId) && node.getType() == 2 && node.getPageType() == ResourceType.CUSTOM;
    }
}
