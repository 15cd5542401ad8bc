/*
 * Stand-in for the console runtime: the security service, keeping the application roles in
 * memory. A role's pages are the navigation nodes whose wscRole lists it, its views the views
 * whose access control list names it, its preference profile the profile that lists it; adding,
 * updating and removing roles writes those places. The signed-in stand-in administrator holds
 * every role. Security is on unless the system property console.security is "false".
 */
package com.ibm.isclite.service.security;

import com.ibm.isc.datastore.DatastoreException;
import com.ibm.isc.datastore.exceptions.PortletEntityNotFoundException;
import com.ibm.isc.datastore.exceptions.RoleAlreadyExistsException;
import com.ibm.isc.datastore.exceptions.RoleCaseMismatchException;
import com.ibm.isc.datastore.exceptions.RoleInvalidNameException;
import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.datastore.runtime.RoleType;
import com.ibm.isc.ha.runtime.RepositoryException;
import com.ibm.isc.wccm.approles.ApplicationRole;
import com.ibm.isc.wccm.approles.ApprolesFactory;
import com.ibm.isc.wccm.approles.PreferencesProfileRef;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.ConsoleViewActionSet;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.runtime.NavigationNodeActionSet;
import com.ibm.isclite.runtime.resourcepermissions.accesscontrol.PageAccessControl;
import com.ibm.isclite.runtime.resourcepermissions.accesscontrol.PortletAccessControl;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.categories.CategoryService;
import com.ibm.isclite.service.datastore.categories.CategoryServiceImpl;
import com.ibm.isclite.service.datastore.portletentities.PortletEntityService;
import com.ibm.isclite.service.datastore.portletentities.PortletEntityServiceImpl;
import com.ibm.isclite.service.datastore.preferenceprofiles.PreferenceProfileServiceImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Keeps roles by name in creation order, seeded with the Core role iscadmins and six System roles;
 * added roles are Custom, and removal skips Core roles. Each navigation node keeps comma-joined
 * wscRole names with a parallel wscRoleType list; writing a role drops it from every node and
 * re-appends it only on the given pages, so a node with "a,b" and "x,y", given role a as type z,
 * becomes "b,a" and "y,z". A rename re-keys the map and strips the old name everywhere. A new name
 * must not match another role, ignoring case.
 */
public class SecurityServiceImpl implements SecurityService {

    /** The role every signed-in user holds; it is not stored with the others. */
    public static final String ALL_USERS = "all authenticated portal users";
    /** The role that always has access to everything. */
    public static final String ADMIN_ROLE = "iscadmins";
    /** Message key (ISCAdminPortlets bundle) of a role that is no longer stored. */
    public static final String KEY_NOT_FOUND = "jsp.message.error.repository.notfound";

    /** Characters a role name may not hold (the page roles are stored comma-joined). */
    private static final String INVALID_CHARS = ",;<>\"'&";

    /** Roles by unique name, in creation order. */
    private final Map<String, ApplicationRole> roles = new LinkedHashMap<String, ApplicationRole>();

    public SecurityServiceImpl() {
        seed(ADMIN_ROLE, "Core");
        for (String name : new String[] { "administrator", "adminsecuritymanager", "operator", "configurator", "monitor",
                "deployer" }) {
            seed(name, "System");
        }
    }

    private void seed(String name, String type) {
        ApplicationRole role = ApprolesFactory.eINSTANCE.createApplicationRole();
        role.setUniqueName(name);
        role.setType(type);
        role.setDateCreated(now());
        role.setDateUpdated(role.getDateCreated());
        roles.put(name, role);
    }

    public boolean isSecurityEnabled() {
        return !"false".equals(System.getProperty("console.security"));
    }

    public List getAppRoles(String sessionId) throws DatastoreException {
        PreferenceProfileServiceImpl profiles = profiles();
        List all = new ArrayList();
        for (ApplicationRole role : roles.values()) {
            ApplicationRole copy = EcoreUtil.copy(role);
            String profile = profiles.getProfileOfRole(role.getUniqueName());
            PreferencesProfileRef ref = null;
            if (profile != null) {
                ref = ApprolesFactory.eINSTANCE.createPreferencesProfileRef();
                ref.setUniqueName(profile);
            }
            copy.setPreferencesProfileRef(ref);
            all.add(copy);
        }
        return all;
    }

    /** Names (String) of the stored roles. */
    public List getRoleNames() {
        return new ArrayList(roles.keySet());
    }

    public List getUserAppRoles(String httpSessionId) {
        List names = getRoleNames();
        names.add(ALL_USERS);
        return names;
    }

    public Vector getApplicationRoles(String sessionId) throws DatastoreException {
        return new Vector(getUserAppRoles(sessionId));
    }

    /** The stand-in administrator is the only user, and holds every role. */
    public int getNumberOfUsersForRole(String roleName, String sessionId) {
        return roles.containsKey(roleName) || ALL_USERS.equals(roleName) ? 1 : 0;
    }

    public void validateRoleName(String roleName, String sessionId) throws RoleInvalidNameException {
        if (roleName == null || roleName.trim().length() == 0) {
            throw new RoleInvalidNameException("Empty role name");
        }
        for (int i = 0; i < roleName.length(); i++) {
            if (INVALID_CHARS.indexOf(roleName.charAt(i)) >= 0 || Character.isISOControl(roleName.charAt(i))) {
                throw new RoleInvalidNameException("Invalid character in role name " + roleName);
            }
        }
    }

    public void addApplicationRole(String roleName, String preferenceProfile, List views, List pages, String sessionId)
            throws RoleAlreadyExistsException, RoleCaseMismatchException, RepositoryException {
        checkNewName(roleName, null);
        seed(roleName, "Custom");
        writeMemberships(roleName, preferenceProfile, views, pages);
    }

    public void updateApplicationRole(String oldName, String newName, String preferenceProfile, List views, List pages,
            String sessionId) throws RoleAlreadyExistsException, RoleCaseMismatchException, RepositoryException {
        ApplicationRole role = roles.get(oldName);
        if (role == null) {
            throw new RepositoryException(KEY_NOT_FOUND);
        }
        if (!newName.equals(oldName)) {
            checkNewName(newName, oldName);
            Map<String, ApplicationRole> renamed = new LinkedHashMap<String, ApplicationRole>();
            for (Map.Entry<String, ApplicationRole> e : roles.entrySet()) {
                renamed.put(e.getKey().equals(oldName) ? newName : e.getKey(), e.getValue());
            }
            roles.clear();
            roles.putAll(renamed);
            role.setUniqueName(newName);
            removeEverywhere(oldName);
        }
        role.setDateUpdated(now());
        writeMemberships(newName, preferenceProfile, views, pages);
    }

    public void removeApplicationRoles(List roleNames, String sessionId) throws RepositoryException {
        for (Iterator i = roleNames.iterator(); i.hasNext();) {
            String name = (String) i.next();
            ApplicationRole role = roles.get(name);
            if (role != null && !"Core".equals(role.getType())) {
                roles.remove(name);
                removeEverywhere(name);
            }
        }
    }

    public List getPagePermissions(String nodeId, String sessionId) {
        List acl = new ArrayList();
        NavigationNode node = CategoryServiceImpl.tree().getNavigationNode(nodeId);
        if (node == null || node.getWscRole() == null) {
            return acl;
        }
        String[] names = node.getWscRole().split(",");
        String[] types = node.getWscRoleType() == null ? new String[0] : node.getWscRoleType().split(",");
        for (int i = 0; i < names.length; i++) {
            String name = names[i].trim();
            if (name.length() > 0) {
                String type = i < types.length && types[i].trim().length() > 0 ? types[i].trim() : RoleType.getDefault()
                        .getName();
                acl.add(new PageAccessControl(name, type, ADMIN_ROLE.equals(name)));
            }
        }
        return acl;
    }

    public List getPortletPermissions(String portletUniqueName, String sessionId) throws PortletEntityNotFoundException {
        List acl = new ArrayList();
        for (Iterator i = portlets().getAccessControl(portletUniqueName).iterator(); i.hasNext();) {
            acl.add(new PortletAccessControl((PortletAccessControl) i.next()));
        }
        return acl;
    }

    /** Fails when name, or name in another case, is a role other than self. */
    private void checkNewName(String name, String self) throws RoleAlreadyExistsException, RoleCaseMismatchException {
        if (roles.containsKey(name) || ALL_USERS.equals(name)) {
            throw new RoleAlreadyExistsException("Application role " + name + " exists");
        }
        for (Iterator i = getUserAppRoles(null).iterator(); i.hasNext();) {
            String existing = (String) i.next();
            if (existing.equalsIgnoreCase(name) && !existing.equals(self)) {
                throw new RoleCaseMismatchException("Application role " + existing + " exists", existing);
            }
        }
    }

    /** Makes the given pages, views and profile the role's, and no others. */
    private void writeMemberships(String role, String preferenceProfile, List views, List pages) {
        Map<String, String> pageTypes = new LinkedHashMap<String, String>();
        for (Iterator i = pages == null ? new ArrayList().iterator() : pages.iterator(); i.hasNext();) {
            NavigationNodeActionSet set = (NavigationNodeActionSet) i.next();
            pageTypes.put(set.getNodeId(), set.getRoleType() != null ? set.getRoleType() : RoleType.getDefault().getName());
        }
        for (NavigationNode node : CategoryServiceImpl.navigation().allNodes()) {
            setNodeRole(node, role, pageTypes.get(node.getNodeID()));
        }
        Map<String, String> viewTypes = new LinkedHashMap<String, String>();
        for (Iterator i = views == null ? new ArrayList().iterator() : views.iterator(); i.hasNext();) {
            ConsoleViewActionSet set = (ConsoleViewActionSet) i.next();
            if (set.getConsoleView() != null) {
                viewTypes.put(set.getConsoleView().getUniqueName(), set.getRoleType() != null ? set.getRoleType()
                        : RoleType.getDefault().getName());
            }
        }
        categories().setRoleViews(role, viewTypes);
        profiles().assignRole(role, preferenceProfile);
    }

    /** Takes the role off every page, view and profile. */
    private void removeEverywhere(String role) {
        for (NavigationNode node : CategoryServiceImpl.navigation().allNodes()) {
            setNodeRole(node, role, null);
        }
        categories().removeRole(role);
        profiles().removeRole(role);
    }

    /** Sets the role's type on the node (in wscRole / wscRoleType); a null type takes it off. */
    private static void setNodeRole(NavigationNode node, String role, String type) {
        List<String> names = new ArrayList<String>();
        List<String> types = new ArrayList<String>();
        String[] n = node.getWscRole() == null ? new String[0] : node.getWscRole().split(",");
        String[] t = node.getWscRoleType() == null ? new String[0] : node.getWscRoleType().split(",");
        boolean changed = false;
        for (int i = 0; i < n.length; i++) {
            if (n[i].trim().length() == 0) {
                continue;
            }
            if (n[i].trim().equals(role)) {
                changed = true;
                continue;
            }
            names.add(n[i].trim());
            types.add(i < t.length ? t[i].trim() : RoleType.getDefault().getName());
        }
        if (type != null) {
            names.add(role);
            types.add(type);
            changed = true;
        }
        if (changed) {
            node.setWscRole(join(names));
            node.setWscRoleType(join(types));
        }
    }

    private static String join(List<String> parts) {
        StringBuilder b = new StringBuilder();
        for (String p : parts) {
            if (b.length() > 0) {
                b.append(',');
            }
            b.append(p);
        }
        return b.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }

    private static CategoryServiceImpl categories() {
        return (CategoryServiceImpl) service(CategoryService.class.getName());
    }

    private static PreferenceProfileServiceImpl profiles() {
        return (PreferenceProfileServiceImpl) service(Constants.PREFERENCE_PROFILE_SERVICE);
    }

    private static PortletEntityServiceImpl portlets() {
        return (PortletEntityServiceImpl) service(PortletEntityService.class.getName());
    }

    private static Object service(String name) {
        try {
            return ServiceManager.getService(name);
        } catch (CoreException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
