/*
 * Stand-in for the console runtime: the topology service, in memory. The stored pages are the
 * console's page nodes with their windows (seeded from the module's navigation file, or saved by
 * the page composer); dynamic pages are pages opened from a template (new page, related tasks).
 */
package com.ibm.isclite.service.datastore.topology;

import com.ibm.isc.datastore.DatastoreException;
import com.ibm.isc.datastore.DatastoreUtil;
import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isclite.common.util.TaskbarUtil;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.runtime.topology.Page;
import com.ibm.isclite.runtime.topology.Window;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.navigation.NavigationServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class TopologyServiceImpl implements TopologyService {

    /** Stored pages by node id. */
    private final Map<String, Page> pages = new HashMap<String, Page>();
    /** Dynamic pages by unique id. */
    private final Map<String, Page> dynamicPages = new HashMap<String, Page>();
    private int dynamicCount;

    private NavigationServiceImpl navigation() {
        try {
            return (NavigationServiceImpl) ServiceManager.getService(Constants.NAVIGATION_SERVICE);
        } catch (CoreException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The layout name of a page node: its id with ".page" replaced by ".layout". */
    public static String layoutName(String nodeId) {
        return (nodeId.endsWith(".page") ? nodeId.substring(0, nodeId.length() - 5) : nodeId) + ".layout";
    }

    /** The stored page of a page node, with the windows the module defines for it. */
    public synchronized Page getStoredPage(NavigationNode node) {
        Page page = pages.get(node.getNodeID());
        if (page == null) {
            page = new Page(node.getNodeID(), node, layoutName(node.getNodeID()));
            List<String[]> windows = navigation().getSeedWindows(node.getNodeID());
            if (windows != null) {
                for (String[] w : windows) {
                    page.addWindow(w[0], w[1]);
                }
            }
            pages.put(node.getNodeID(), page);
        }
        return page;
    }

    /** Stores a page under its node id (a page saved by the composer). */
    public synchronized void storePage(Page page) {
        pages.put(page.getNode().getNodeID(), page);
    }

    public synchronized void removePage(String nodeId) {
        pages.remove(nodeId);
    }

    /** Opens a dynamic page from a template page node: a copy with its own id and windows, on the same layout. */
    public synchronized Page addDynamicPage(NavigationNode template) {
        String id = template.getNodeID() + "#" + (++dynamicCount);
        Page stored = getStoredPage(template);
        Page page = stored.copy(id, template, stored.getLayoutElement().getUniqueName());
        dynamicPages.put(id, page);
        return page;
    }

    /** A dynamic page by its unique id, or null. */
    public synchronized Page getDynamicPage(String uniqueID) {
        return dynamicPages.get(uniqueID);
    }

    public Page getPage(String moduleRef, String pageRef, String sessionId) throws DatastoreException {
        NavigationNode node = navigation().getNodeById(pageRef);
        if (node == null || !node.getModuleRef().equals(moduleRef)) {
            throw new DatastoreException("No page " + pageRef + " in module " + moduleRef);
        }
        return node.getType() == 2 ? getStoredPage(node) : null;
    }

    /** The page the user has open in front: the last page of the taskbar, else null. */
    public Page getCurrentpage(String sessionId) {
        HttpSession session = TaskbarUtil.GetSession(sessionId);
        List open = session == null ? null : (List) TaskbarUtil.getPageList(session);
        return open == null || open.isEmpty() ? null : getOpenPage((String) open.get(open.size() - 1));
    }

    /** A dynamic page, or the stored page of a page node, by its id; else null. */
    public Page getOpenPage(String pageId) {
        Page page = getDynamicPage(pageId);
        NavigationNode node = page == null ? navigation().getNodeById(pageId) : null;
        return node != null && node.getType() == 2 ? getStoredPage(node) : page;
    }

    /** "<node id>-SPSVS-<layout>-SPSVS-<content key>" of a window, or the name itself when unknown. */
    public synchronized String getModNavPgWinNamefromPIIToModuleNavLayoutWindowName(String windowUniqueName) {
        for (Page page : pages.values()) {
            if (page.getWindow(windowUniqueName) != null) {
                String key = windowUniqueName.substring(windowUniqueName.lastIndexOf('/') + 1);
                return page.getNavName() + DatastoreUtil.SEPARATOR + page.getBaseUniqueName() + DatastoreUtil.SEPARATOR + key;
            }
        }
        return windowUniqueName;
    }

    /** The windows of a page node or dynamic page, for the portal stand-in to render. */
    public List<Window> getWindowsOfNode(String nodeId, String sessionId) {
        Page page = getOpenPage(nodeId);
        return page == null ? new ArrayList<Window>() : new ArrayList<Window>(page.getAllWindows());
    }

    /** The stored pages holding the portlet entity. */
    public List<NavigationNode> getNodesHoldingPortlet(String entityUniqueName) {
        List<NavigationNode> nodes = new ArrayList<NavigationNode>();
        for (Page page : storedPages()) {
            if (page.getPortlets().contains(entityUniqueName)) {
                nodes.add(page.getNode());
            }
        }
        return nodes;
    }

    /** Unique names of the stored windows holding the portlet entity. */
    public List<String> getWindowNamesHoldingPortlet(String entityUniqueName) {
        List<String> names = new ArrayList<String>();
        for (Page page : storedPages()) {
            for (Iterator i = page.getAllWindows().iterator(); i.hasNext();) {
                Window window = (Window) i.next();
                if (entityUniqueName.equals(window.getEntityName())) {
                    names.add(window.getUniqueName());
                }
            }
        }
        return names;
    }

    /** Every page node of the navigation tree with its stored page. */
    private List<Page> storedPages() {
        List<Page> result = new ArrayList<Page>();
        for (NavigationNode node : navigation().getStoredNodes()) {
            if (node.getType() == 2) {
                result.add(getStoredPage(node));
            }
        }
        return result;
    }
}
