/*
 * Stand-in for the console runtime: the navigation service (the console's folders, pages and
 * external URLs, and each user's navigation session).
 */
package com.ibm.isclite.service.datastore.navigation;

import com.ibm.isc.datastore.DatastoreException;
import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.datastore.runtime.NavigationTree;
import com.ibm.isc.datastore.runtime.ResourceType;
import com.ibm.isc.ha.runtime.RepositoryException;
import com.ibm.isc.wccm.navigation.NavElement;
import com.ibm.isc.wccm.topology.NavigationElement;
import com.ibm.isclite.runtime.CoreException;

import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Declares the navigation lookups and changes that NavigationServiceImpl implements over its
 * stored tree and its per-session copies.
 */
public interface NavigationService {

    HttpSession getSession(String portletSessionId);

    void processSpecialNodes(HttpServletRequest request, NavigationTree tree) throws CoreException;

    void removeNavigationNode(String fullname) throws CoreException, RepositoryException;

    NavigationNode restoreNavigationNode(String nodeId, String moduleRef) throws DatastoreException;

    void addNavigationNode(NavigationNode node, String parentFullname, String upperSiblingId) throws RepositoryException;

    void updateNavigationNode(NavigationNode node, String parentFullname, String upperSiblingId, Locale locale)
            throws DatastoreException, RepositoryException;

    void cloneNavigationNode(NavigationNode target, NavigationNode source);

    ResourceType detectPageType(NavElement element);

    NavElement getNavigationNode(String fullname) throws CoreException;

    Object getNavigationNode(String nodeId, String sessionId) throws DatastoreException;

    boolean isActiveSettingsRule();

    NavigationElement getNavElementFromLocalTopology(String nodeId, String moduleRef) throws DatastoreException;

    String getParentNodeId(String nodeId, String sessionId);

    String getUpperSiblingId(String nodeId, String sessionId);

    List getNavigationNodesByAppRole(String roleName, String sessionId);
}
