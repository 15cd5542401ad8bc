/*
 * Stand-in for the console runtime: the favorites service, in memory, over the navigation and
 * topology stand-ins.
 */
package com.ibm.isclite.service.datastore.favorite;

import com.ibm.isc.datastore.DatastoreException;
import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.datastore.runtime.NavigationTree;
import com.ibm.isc.ha.runtime.RepositoryException;
import com.ibm.isclite.common.util.Util;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.runtime.customizer.util.CustomizerUtil;
import com.ibm.isclite.runtime.topology.Page;
import com.ibm.isclite.runtime.topology.Window;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.navigation.NavigationServiceImpl;
import com.ibm.isclite.service.datastore.topology.TopologyServiceImpl;

import java.util.Arrays;
import java.util.Iterator;

import javax.servlet.http.HttpSession;

public class FavoriteServiceImpl implements FavoriteService {

    private NavigationServiceImpl navigation() throws CoreException {
        return (NavigationServiceImpl) ServiceManager.getService(Constants.NAVIGATION_SERVICE);
    }

    private TopologyServiceImpl topology() throws CoreException {
        return (TopologyServiceImpl) ServiceManager.getService(Constants.TOPOLOGY_SERVICE);
    }

    /**
     * Removes a user page from the store: its node and its layout go. The caller takes the node
     * out of the user's own tree, after it has looked at the node's parents.
     */
    public void removePage(String fullname) throws DatastoreException {
        try {
            String nodeId = NavigationServiceImpl.nodeIdOf(fullname);
            if (navigation().getNodeById(nodeId) == null) {
                throw new DatastoreException("No page " + fullname);
            }
            navigation().removeNavigationNode(fullname);
            topology().removePage(nodeId);
        } catch (CoreException e) {
            throw new DatastoreException(e.getMessage());
        } catch (RepositoryException e) {
            throw new DatastoreException(e.getMessage());
        }
    }

    /** Drops the page's stored layout, so the module's own layout is used again. */
    public void restoreLayout(String fullname) {
        try {
            topology().removePage(NavigationServiceImpl.nodeIdOf(fullname));
        } catch (CoreException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops the window titles users gave the page's portlet windows. */
    public void restorePWIs(String moduleRef, Page page) {
        if (page == null) {
            return;
        }
        for (Iterator i = page.getAllWindows().iterator(); i.hasNext();) {
            ((Window) i.next()).getTopologyWindow().setTitle(null);
        }
    }

    /** Stores the page's node (page.getNode()) under the parent, after the upper sibling, with its windows, and shows it in the session's tree. */
    public void savePage(HttpSession session, Page page, String parentFullname, String upperSiblingId) throws RepositoryException {
        try {
            NavigationNode node = page.getNode();
            if (navigation().getNodeById(node.getNodeID()) == null) {
                navigation().addNavigationNode(node, parentFullname, upperSiblingId);
            } else {
                navigation().updateNavigationNode(node, parentFullname, upperSiblingId, null);
            }
            NavigationNode stored = navigation().getNodeById(node.getNodeID());
            Page saved = page.copy(stored.getNodeID(), stored, page.getLayoutElement().getUniqueName());
            // the page composer's own portlets (the picker, the save dialog) leave their windows empty
            for (Iterator i = saved.getAllWindows().iterator(); i.hasNext();) {
                Window window = (Window) i.next();
                if (window.getEntityName() != null && Arrays.binarySearch(CustomizerUtil.portletExcludeList, window.getEntityName()) >= 0) {
                    window.emptyWindow();
                    saved.getnavContentMap().remove(window.getUniqueName());
                }
            }
            topology().storePage(saved);
            // The user's own tree shows the saved page at once.
            navigation().mirror((NavigationTree) session.getAttribute(Constants.NAVIGATION_TREE), stored.getNodeID());
        } catch (CoreException e) {
            throw new RepositoryException("jsp.message.error.repository");
        } catch (DatastoreException e) {
            throw new RepositoryException("jsp.message.error.repository");
        }
    }

    /** Stores the page as a new page with a layout of its own. */
    public void savePageAs(HttpSession session, Page page, String parentFullname, String upperSiblingId) throws RepositoryException {
        page.getLayoutElement().setUniqueName(Util.generateLayoutUniqueName(page.getLayoutElement().getUniqueName()));
        savePage(session, page, parentFullname, upperSiblingId);
    }
}
