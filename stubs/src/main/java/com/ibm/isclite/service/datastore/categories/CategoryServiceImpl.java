/*
 * Stand-in for the console runtime: the view (category) service, keeping the views in memory.
 * A view's pages are the nodes of the console's navigation tree whose category members name the
 * view; they are read from the tree whenever a view is handed out and written back to it when a
 * view is stored. Views are handed out as copies, equal to the stored view by unique name.
 */
package com.ibm.isclite.service.datastore.categories;

import com.ibm.isc.datastore.DatastoreException;
import com.ibm.isc.datastore.runtime.Category;
import com.ibm.isc.datastore.runtime.CategoryMember;
import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.datastore.runtime.NavigationTree;
import com.ibm.isc.datastore.runtime.ResourceType;
import com.ibm.isc.datastore.runtime.RoleType;
import com.ibm.isc.ha.runtime.RepositoryException;
import com.ibm.isc.wccm.registry.ComponentText;
import com.ibm.isc.wccm.registry.RegistryFactory;
import com.ibm.isclite.common.util.TitleUtil;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.runtime.resourcepermissions.accesscontrol.CategoryAccessControl;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.navigation.NavigationServiceImpl;
import com.ibm.isclite.service.datastore.preferenceprofiles.PreferenceProfileServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.util.EcoreUtil;

public class CategoryServiceImpl implements CategoryService {

    /** Message keys (ISCAdminPortlets bundle) of the repository failures. */
    public static final String KEY_NOT_FOUND = "jsp.message.error.repository.notfound";
    public static final String KEY_EXISTS = "jsp.message.error.repository.exists";

    public static final String ADMIN_VIEW = "com.ibm.isclite.view.consoleAdministration";
    public static final String USERS_VIEW = "com.ibm.isclite.view.usersAndGroups";
    public static final String CUSTOM_VIEW = "CustomView1";

    private static final String ADMIN_MODULE = "com.ibm.isclite.ISCAdminPortlets";
    private static final String CUSTOM_MODULE = "com.ibm.isclite.global.custom.module";
    private static final String PAGE_ID_PREFIX = "com.ibm.isclite.portlet.";

    /** Stored views by unique name. */
    private final Map<String, Category> categories = new LinkedHashMap<String, Category>();
    /** Views cached per user session. */
    private final Map<String, List<Category>> userCategories = new HashMap<String, List<Category>>();

    public CategoryServiceImpl() {
        for (String name : new String[] { ADMIN_VIEW, USERS_VIEW, CUSTOM_VIEW }) {
            Category c = seedDefinition(name);
            categories.put(name, c);
            writeMembers(c, seedMembers(name), Locale.ENGLISH);
            // The seeded memberships belong to the pages' original definitions too.
            for (NavigationNode n : seedMembers(name)) {
                NavigationNode original = navigation().getOriginal(n.getNodeID());
                if (original != null && !original.containsCategoryID(name)) {
                    original.addCategoryMember((CategoryMember) n.getCategoryMember(name).clone());
                }
            }
        }
    }

    /** The original definition of a seeded view, or null. */
    private static Category seedDefinition(String name) {
        Category c = new Category();
        c.setUniqueName(name);
        List acl = c.getAccessControlList();
        acl.add(new CategoryAccessControl("iscadmins", RoleType.EDITOR.getName(), true));
        if (ADMIN_VIEW.equals(name)) {
            c.setComponentText(text("Console administration", ADMIN_MODULE));
            c.setViewType(ResourceType.SYSTEM);
            c.setAllPagesToLaunch(true);
            acl.add(new CategoryAccessControl("administrator", RoleType.USER.getName()));
        } else if (USERS_VIEW.equals(name)) {
            c.setComponentText(text("Users and groups", ADMIN_MODULE));
            c.setViewType(ResourceType.SYSTEM);
            acl.add(new CategoryAccessControl("administrator", RoleType.USER.getName()));
            acl.add(new CategoryAccessControl("operator", RoleType.USER.getName()));
        } else if (CUSTOM_VIEW.equals(name)) {
            c.setComponentText(text("Role administration", CUSTOM_MODULE));
            c.setViewType(ResourceType.CUSTOM);
            acl.add(new CategoryAccessControl("configurator", RoleType.USER.getName()));
        } else {
            return null;
        }
        return c;
    }

    /** The nodes of the tree a seeded view starts with. */
    private static NavigationNode[] seedMembers(String name) {
        String[] ids;
        if (ADMIN_VIEW.equals(name)) {
            ids = new String[] { PAGE_ID_PREFIX + "managepages.page", PAGE_ID_PREFIX + "manageportlets.page", PAGE_ID_PREFIX + "manageroles.page",
                    PAGE_ID_PREFIX + "manageviews.page", PAGE_ID_PREFIX + "preferenceprofiles.page" };
        } else if (USERS_VIEW.equals(name)) {
            ids = new String[] { "com.ibm.wim.management.navigationElement.users",
                    "com.ibm.wim.management.navigationElement.groups" };
        } else {
            ids = new String[] { PAGE_ID_PREFIX + "manageroles.page", PAGE_ID_PREFIX + "preferenceprofiles.page" };
        }
        List<NavigationNode> nodes = new ArrayList<NavigationNode>();
        for (String id : ids) {
            NavigationNode n = tree().getNavigationNode(id);
            if (n != null) {
                nodes.add(n);
            }
        }
        return nodes.toArray(new NavigationNode[nodes.size()]);
    }

    private static ComponentText text(String title, String componentRef) {
        ComponentText ct = RegistryFactory.eINSTANCE.createComponentText();
        ct.setTitle(TitleUtil.createTitle(title, Locale.ENGLISH));
        ct.setComponentRef(componentRef);
        return ct;
    }

    public Category getCategory(String uniqueName) {
        Category c = categories.get(uniqueName);
        return c == null ? null : handOut(c);
    }

    public Category[] getCategories() {
        Category[] all = new Category[categories.size()];
        int i = 0;
        for (Category c : categories.values()) {
            all[i++] = handOut(c);
        }
        return all;
    }

    public Set getCategoriesForAppRole(String roleName) {
        Set found = new LinkedHashSet();
        for (Category c : categories.values()) {
            for (Iterator i = c.getAccessControlList().iterator(); i.hasNext();) {
                if (((CategoryAccessControl) i.next()).getApplicationRole().equals(roleName)) {
                    found.add(handOut(c));
                    break;
                }
            }
        }
        return found;
    }

    public void cleanCachedUserCategories(String sessionId) {
        userCategories.remove(sessionId);
    }

    public void cacheCategory(Category category, String sessionId) {
        List<Category> cached = userCategories.get(sessionId);
        if (cached == null) {
            cached = new ArrayList<Category>();
            userCategories.put(sessionId, cached);
        }
        cached.remove(category);
        cached.add(category);
    }

    public void removeViews(String[] uniqueNames, String sessionId) throws RepositoryException {
        if (uniqueNames == null) {
            return;
        }
        PreferenceProfileServiceImpl profiles = profiles();
        for (String name : uniqueNames) {
            if (categories.remove(name) == null) {
                continue;
            }
            for (NavigationNode n : navigation().allNodes()) {
                n.removeCategoryMember(name);
            }
            for (List<Category> cached : userCategories.values()) {
                cached.remove(key(name));
            }
            profiles.viewRemoved(name);
        }
    }

    public void updateView(Category view, String sessionId, Locale locale) throws RepositoryException {
        Category old = categories.get(view.getUniqueName());
        if (old == null) {
            throw new RepositoryException(KEY_NOT_FOUND);
        }
        Category c = copy(view);
        if (view.isRestored()) {
            c.setRestored(false);
        } else if (old.getViewType() == ResourceType.SYSTEM || old.getViewType() == ResourceType.SYSTEM_MODIFIED) {
            c.setViewType(ResourceType.SYSTEM_MODIFIED);
        } else {
            c.setViewType(old.getViewType());
        }
        categories.put(c.getUniqueName(), c);
        writeMembers(c, view.getNavigationNodes(), locale);
    }

    public void addView(Category view, String sessionId) throws RepositoryException {
        if (view.getUniqueName() == null || categories.containsKey(view.getUniqueName())) {
            throw new RepositoryException(KEY_EXISTS);
        }
        Category c = copy(view);
        c.setViewType(ResourceType.CUSTOM);
        c.setRestored(false);
        categories.put(c.getUniqueName(), c);
        writeMembers(c, view.getNavigationNodes(), Locale.getDefault());
    }

    public Category restoreCategory(String uniqueName, String componentRef, String sessionId) throws DatastoreException {
        Category c = seedDefinition(uniqueName);
        if (c == null || c.getViewType() != ResourceType.SYSTEM) {
            throw new DatastoreException("No original definition of view " + uniqueName + " in " + componentRef);
        }
        c.setNavigationNodes(seedMembers(uniqueName));
        c.setRestored(true);
        return c;
    }

    /** Replaces the role's entries in every view by one entry per view named in viewRoleTypes. */
    public void setRoleViews(String role, Map<String, String> viewRoleTypes) {
        Set<String> defaults = new HashSet<String>();
        for (Category c : categories.values()) {
            for (Iterator i = c.getAccessControlList().iterator(); i.hasNext();) {
                CategoryAccessControl ac = (CategoryAccessControl) i.next();
                if (ac.getApplicationRole().equals(role) && ac.isDefaultRole()) {
                    defaults.add(c.getUniqueName());
                }
            }
        }
        removeRole(role);
        for (Map.Entry<String, String> e : viewRoleTypes.entrySet()) {
            Category c = categories.get(e.getKey());
            if (c != null) {
                c.getAccessControlList().add(new CategoryAccessControl(role, e.getValue(), defaults.contains(e.getKey())));
            }
        }
    }

    /** Takes the role out of every view's access control list. */
    public void removeRole(String role) {
        for (Category c : categories.values()) {
            for (Iterator i = c.getAccessControlList().iterator(); i.hasNext();) {
                if (((CategoryAccessControl) i.next()).getApplicationRole().equals(role)) {
                    i.remove();
                }
            }
        }
    }

    /**
     * Makes the given nodes the view's members in the tree: each gets a category member naming
     * the view (its launch flag taken from the given node), every other node loses it.
     */
    private void writeMembers(Category c, NavigationNode[] members, Locale locale) {
        String name = c.getUniqueName();
        Map<String, NavigationNode> chosen = new HashMap<String, NavigationNode>();
        for (NavigationNode n : members) {
            chosen.put(n.getNodeID(), n);
        }
        for (NavigationNode n : navigation().allNodes()) {
            NavigationNode given = chosen.get(n.getNodeID());
            if (given == null) {
                n.removeCategoryMember(name);
                continue;
            }
            CategoryMember m = n.getCategoryMember(name);
            if (m == null) {
                m = new CategoryMember();
                m.setCategoryId(name);
                CategoryMember src = given.getCategoryMember(name);
                m.setLaunch(src != null ? src.isLaunch() : c.isAllPagesToLaunch() && n.getType() == 2);
                n.addCategoryMember(m);
            } else if (given != n && given.getCategoryMember(name) != null) {
                m.setLaunch(given.getCategoryMember(name).isLaunch());
            }
            m.setCategoryName(c.getTitle(locale));
        }
    }

    /** A copy of the stored view with its member nodes read from the tree. */
    private Category handOut(Category stored) {
        Category c = copy(stored);
        List<NavigationNode> members = new ArrayList<NavigationNode>();
        for (NavigationNode n : nodes()) {
            if (n.containsCategoryID(stored.getUniqueName())) {
                members.add(n);
            }
        }
        c.setNavigationNodes(members.toArray(new NavigationNode[members.size()]));
        return c;
    }

    /** A copy of the view's own values (not its member nodes); the default page is the tree's node. */
    private static Category copy(Category v) {
        Category c = new Category();
        c.setUniqueName(v.getUniqueName());
        c.setComponentText(v.getComponentText() == null ? null : EcoreUtil.copy(v.getComponentText()));
        c.setAccessControlList(new ArrayList(v.getAccessControlList()));
        c.setFilterTasking(v.isFilterTasking());
        c.setDefaultPage(v.getDefaultPage() == null ? null : tree().getNavigationNode(v.getDefaultPage().getNodeID()));
        c.setRestored(v.isRestored());
        c.setViewType(v.getViewType());
        c.setAllPagesToLaunch(v.isAllPagesToLaunch());
        return c;
    }

    private static Category key(String name) {
        Category c = new Category();
        c.setUniqueName(name);
        return c;
    }

    /** Every node of the console's navigation tree, root first. */
    public static List<NavigationNode> nodes() {
        return navigation().getStoredNodes();
    }

    /** The console's stored navigation tree. */
    public static NavigationTree tree() {
        return navigation().getTree();
    }

    public static NavigationServiceImpl navigation() {
        try {
            return (NavigationServiceImpl) ServiceManager.getService(Constants.NAVIGATION_SERVICE);
        } catch (CoreException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    private static PreferenceProfileServiceImpl profiles() {
        try {
            return (PreferenceProfileServiceImpl) ServiceManager.getService(Constants.PREFERENCE_PROFILE_SERVICE);
        } catch (CoreException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
