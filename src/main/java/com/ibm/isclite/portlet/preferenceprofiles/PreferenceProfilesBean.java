/*
 * Holds the preference profiles portlet's session state. This covers the profile list paged by the
 * inherited paging, the edited profile, its role list with its own paging, its console views and
 * the role chooser's entries. It implements IAvailableRoles for the shared role chooser, and
 * IRelatedTask through the inherited accessors. Only getViews does real work: it asks the category
 * service for the console's views on every call.
 */
package com.ibm.isclite.portlet.preferenceprofiles;

import com.ibm.isc.datastore.runtime.Category;
import com.ibm.isc.datastore.runtime.RoleType;
import com.ibm.isclite.portlet.IAvailableRoles;
import com.ibm.isclite.portlet.IPaging;
import com.ibm.isclite.portlet.IRelatedTask;
import com.ibm.isclite.portlet.MasterBeanImpl;
import com.ibm.isclite.portlet.PagingImpl;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.categories.CategoryService;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * UI state of the preference profiles portlet: the profile list, the profile being created or
 * edited with its console views and roles, and the roles the role chooser offers.
 */
public class PreferenceProfilesBean extends MasterBeanImpl implements IRelatedTask, IAvailableRoles {

    /**
     * Fixed at construction; there is no setter.
     */
    private Locale locale;

    /** PreferenceProfileVO of every profile, for the list view (paged by getPaging()). */
    private List allPreferenceProfiles;

    private PreferenceProfileVO editedPreferenceProfile;

    /** Role names of the edited profile. */
    private List profileAccessControlList;

    /**
     * Set only together with the role list, through setProfileAccessControlList; false until then.
     */
    private boolean onlyCommonViewsForRoles;

    /**
     * Kept apart from getPaging(), so paging the role table does not move the profile list. Update
     * it with the three-argument PortletUtils.updatePagingSettings.
     */
    private IPaging profileACLPaging = new PagingImpl();

    /** ConsoleView entries of the edited profile, one per console view type. */
    private Set consoleViews;

    /** ManageRolesVO entries for the role chooser. */
    private List availableApplicationRoles;

    private String editingItemTypeName;

    public PreferenceProfilesBean(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    public List getAllPreferenceProfiles() {
        return allPreferenceProfiles;
    }

    public void setAllPreferenceProfiles(List allPreferenceProfiles) {
        this.allPreferenceProfiles = allPreferenceProfiles;
    }

    public PreferenceProfileVO getEditedPreferenceProfile() {
        return editedPreferenceProfile;
    }

    public void setEditedPreferenceProfile(PreferenceProfileVO editedPreferenceProfile) {
        this.editedPreferenceProfile = editedPreferenceProfile;
    }

    public List getProfileAccessControlList() {
        return profileAccessControlList;
    }

    /**
     * @param acl                     role names of the edited profile
     * @param onlyCommonViewsForRoles the profile's flag of the same name
     */
    public void setProfileAccessControlList(List acl, boolean onlyCommonViewsForRoles) {
        // Stores the list without copying, so later changes the caller makes show through here.
        this.profileAccessControlList = acl;
        this.onlyCommonViewsForRoles = onlyCommonViewsForRoles;
    }

    public boolean isOnlyCommonViewsForRoles() {
        return onlyCommonViewsForRoles;
    }

    public IPaging getProfileACLPaging() {
        return profileACLPaging;
    }

    public Set getConsoleViews() {
        return consoleViews;
    }

    /**
     * Held apart from the edited profile's own set; this class does not keep the two in step.
     */
    public void setConsoleViews(Set consoleViews) {
        this.consoleViews = consoleViews;
    }

    public List getAvailableApplicationRoles() {
        return availableApplicationRoles;
    }

    public void setAvailableApplicationRoles(List availableApplicationRoles) {
        this.availableApplicationRoles = availableApplicationRoles;
    }

    public String getEditingItemTypeName() {
        return editingItemTypeName;
    }

    public void setEditingItemTypeName(String editingItemTypeName) {
        this.editingItemTypeName = editingItemTypeName;
    }

    public List getAllRoleTypes() {
        // Comes from the same source as ManagePagesBean, so both choosers list the same role
        // types.
        return RoleType.getRoleTypes();
    }

    /** The console's views (Category), offered as the default view of the edited profile. */
    public Category[] getViews() {
        try {
            // Looks the service up by its interface name on every call; nothing is cached.
            return ((CategoryService) ServiceManager.getService(CategoryService.class.getName())).getCategories();
        } catch (CoreException e) {
            // A failed lookup or read gives an empty array, so the view shows no views instead of
            // failing.
            return new Category[0];
        }
    }
}
