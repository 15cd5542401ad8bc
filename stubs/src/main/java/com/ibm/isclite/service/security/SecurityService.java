/*
 * Stand-in for the console runtime: the security service, which keeps the application roles and
 * answers what the current user and each role may access.
 */
package com.ibm.isclite.service.security;

import com.ibm.isc.datastore.DatastoreException;
import com.ibm.isc.datastore.exceptions.PortletEntityNotFoundException;
import com.ibm.isc.datastore.exceptions.RoleAlreadyExistsException;
import com.ibm.isc.datastore.exceptions.RoleCaseMismatchException;
import com.ibm.isc.datastore.exceptions.RoleInvalidNameException;
import com.ibm.isc.ha.runtime.RepositoryException;

import java.util.List;
import java.util.Vector;

/**
 * Declares the role-keeping service: listing all roles and the session user's role names, counting
 * a role's users, validating, adding, renaming and removing roles, and reading page and portlet
 * access control lists.
 */
public interface SecurityService {

    boolean isSecurityEnabled();

    /** All application roles (com.ibm.isc.wccm.approles.ApplicationRole), in a new list. */
    List getAppRoles(String sessionId) throws DatastoreException;

    /** Role names (String) of the user of the HTTP session. */
    List getUserAppRoles(String httpSessionId);

    /** Role names (String) of the user of the HTTP session. */
    Vector getApplicationRoles(String sessionId) throws DatastoreException;

    int getNumberOfUsersForRole(String roleName, String sessionId);

    void validateRoleName(String roleName, String sessionId) throws RoleInvalidNameException;

    /**
     * Creates a custom role with its preference profile (unique name or title; null or "" for
     * none), views (ConsoleViewActionSet) and pages (NavigationNodeActionSet).
     */
    void addApplicationRole(String roleName, String preferenceProfile, List views, List pages, String sessionId)
            throws RoleAlreadyExistsException, RoleCaseMismatchException, RepositoryException;

    /** Updates (and renames, when newName differs) the role oldName; the rest as addApplicationRole. */
    void updateApplicationRole(String oldName, String newName, String preferenceProfile, List views, List pages,
            String sessionId) throws RoleAlreadyExistsException, RoleCaseMismatchException, RepositoryException;

    /** Deletes the named roles (String) and takes them off every page, view and profile. */
    void removeApplicationRoles(List roleNames, String sessionId) throws RepositoryException;

    /** The page's access control list (PageAccessControl), in a new list. */
    List getPagePermissions(String nodeId, String sessionId);

    /** The portlet entity's access control list (PortletAccessControl), in a new list. */
    List getPortletPermissions(String portletUniqueName, String sessionId) throws PortletEntityNotFoundException;
}
