/*
 * Keeps a preference profile as the portlet edits it. Role names sit in an insertion-ordered set,
 * and the console views always cover every ConsoleViewType. The no-argument constructor makes a
 * new profile; the PreferenceProfile constructor loads a stored one and records its roles as the
 * initial ones. convertToPreferenceProfile builds a new datastore object from copied collections.
 * Role accessors hand out copies, so role changes go through addAllApplicationRole.
 */
package com.ibm.isclite.portlet.preferenceprofiles;

import com.ibm.isc.datastore.runtime.PreferenceProfile;
import com.ibm.isclite.portlet.IValueObject;
import com.ibm.isclite.service.datastore.preferenceprofiles.ConsoleView;
import com.ibm.isclite.service.datastore.preferenceprofiles.ConsoleViewType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A preference profile as the portlet edits it: title, console views (one ConsoleView per
 * console view type, checked or not), default view, navigation tree state and the names of the
 * application roles the profile is for. Converts to and from the datastore's PreferenceProfile.
 */
public class PreferenceProfileVO implements IValueObject {


    /** Form of the dates shown and set by the portlet. */
    public static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";

    /** Roles whose holders must keep the All Tasks view. */
    private static final String[] ADMIN_ROLES = { "administrator", "adminsecuritymanager" };

    /** Numbers the new profiles, so two made in the same millisecond differ. */
    private static int created;

    private String uniqueName;
    private String title;
    private boolean navTreeExpanded;
    /** Id of the default view, "" for none. */
    private String defaultViewId = "";
    /**
     * Holds one entry per console view type after either constructor. setConsoleViews may replace
     * it with any set, including null, which convertToPreferenceProfile handles as no views.
     */
    private Set consoleViews;
    /** Role names, in the order they were added. */
    private Set applicationRoles = new LinkedHashSet();
    /** Role names the profile had when editing began. */
    private List initialDefinedRoles = new ArrayList();
    /**
     * Both dates are strings in DATE_FORMAT, stored and returned as given and never parsed.
     */
    private String dateCreated;
    private String dateUpdated;
    private boolean roleSectionExpanded;
    /**
     * True on every instance, and this class has no setter for it, so isOnlyCommonViewsForRoles
     * always returns true.
     */
    private boolean onlyCommonViewsForRoles = true;

    /**
     * A new profile: a unique name of its own, no title, no roles, no view checked, no default
     * view, both dates now.
     */
    public PreferenceProfileVO() {
        // The class lock serialises the counter, so two profiles made in the same millisecond get
        // different suffixes, such as .1 and .2.
        synchronized (PreferenceProfileVO.class) {
            uniqueName = "custom.preferenceprofile." + new Date().getTime() + "." + (++created);
        }
        // No ids are passed, so every view type starts unchecked.
        consoleViews = toConsoleViews(null);
        // A new SimpleDateFormat per call, because one instance must not be shared across threads.
        // Formatting once gives both dates the same text.
        String now = new SimpleDateFormat(DATE_FORMAT).format(new Date());
        dateCreated = now;
        dateUpdated = now;
    }

    /**
     * A stored profile. The navigation tree state is not stored with a profile; it starts
     * collapsed.
     */
    public PreferenceProfileVO(PreferenceProfile profile) {
        // profile must not be null.
        uniqueName = profile.getUniqueName();
        title = profile.getTitle();
        navTreeExpanded = profile.isNavigationTreeExpanded();
        // A missing default view becomes "", the same as for a new profile.
        defaultViewId = profile.getDefaultViewId() != null ? profile.getDefaultViewId() : "";
        // Only the type ids of checked views are kept, then rebuilt against the full list of
        // types. View types the stored profile lacks appear unchecked, and stored views whose type
        // is no longer listed are dropped.
        List checkedIds = new ArrayList();
        if (profile.getConsoleViews() != null) {
            for (Iterator iter = profile.getConsoleViews().iterator(); iter.hasNext();) {
                ConsoleView view = (ConsoleView) iter.next();
                if (view.isChecked()) {
                    checkedIds.add(view.getConsoleViewType().getId());
                }
            }
        }
        consoleViews = toConsoleViews(checkedIds);
        if (profile.getApplicationRoles() != null) {
            // Duplicate names collapse in the set, which keeps first-seen order.
            applicationRoles.addAll(profile.getApplicationRoles());
        }
        // A separate copy, so later role edits leave the initial list unchanged.
        initialDefinedRoles = new ArrayList(applicationRoles);
        dateCreated = profile.getDateCreated();
        dateUpdated = profile.getDateUpdated();
    }

    /**
     * The datastore form of this profile.
     */
    public PreferenceProfile convertToPreferenceProfile() {
        // Builds a new object on each call. Views are rebuilt as new ConsoleView instances and
        // roles are copied, so editing this object afterwards does not alter the returned profile.
        PreferenceProfile profile = new PreferenceProfile();
        profile.setUniqueName(uniqueName);
        profile.setTitle(title);
        profile.setNavigationTreeExpanded(navTreeExpanded);
        // Passed as is: "" is stored when no default is set, unless setDefaultViewId was given
        // null.
        profile.setDefaultViewId(defaultViewId);
        Set views = new LinkedHashSet();
        if (consoleViews != null) {
            for (Iterator iter = consoleViews.iterator(); iter.hasNext();) {
                ConsoleView view = (ConsoleView) iter.next();
                views.add(new ConsoleView(view.getConsoleViewType(), view.isChecked()));
            }
        }
        profile.setConsoleViews(views);
        profile.setApplicationRoles(new LinkedHashSet(applicationRoles));
        profile.setDateCreated(dateCreated);
        profile.setDateUpdated(dateUpdated);
        return profile;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isNavTreeExpanded() {
        return navTreeExpanded;
    }

    public void setNavTreeExpanded(boolean navTreeExpanded) {
        this.navTreeExpanded = navTreeExpanded;
    }

    public String getDefaultViewId() {
        return defaultViewId;
    }

    public void setDefaultViewId(String defaultViewId) {
        // Null is stored as given; only the stored-profile constructor turns null into "".
        this.defaultViewId = defaultViewId;
    }

    /** ConsoleView entries, one per console view type. */
    public Set getConsoleViews() {
        return consoleViews;
    }

    public void setConsoleViews(Set consoleViews) {
        this.consoleViews = consoleViews;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    /** @param dateCreated in the form yyyy/MM/dd HH:mm:ss */
    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    /** @param dateUpdated in the form yyyy/MM/dd HH:mm:ss */
    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public boolean isRoleSectionExpanded() {
        return roleSectionExpanded;
    }

    public void setRoleSectionExpanded(boolean roleSectionExpanded) {
        this.roleSectionExpanded = roleSectionExpanded;
    }

    public boolean isOnlyCommonViewsForRoles() {
        return onlyCommonViewsForRoles;
    }

    /**
     * A copy of the role names; change it and hand it back with addAllApplicationRole.
     */
    public Set getApplicationRoles() {
        // Changing the returned set leaves the profile's roles unchanged.
        return new LinkedHashSet(applicationRoles);
    }

    /**
     * Makes the given role names the profile's roles (replacing the former ones).
     */
    public void addAllApplicationRole(Set roles) {
        // The argument is copied, so later changes to it do not reach the profile; a null argument
        // throws NullPointerException.
        applicationRoles = new LinkedHashSet(roles);
    }

    /** The role names as a new list. */
    public List getAccessControlList() {
        return new ArrayList(applicationRoles);
    }

    public List getAlreadyAssignedRoles() {
        // A new list in insertion order. PortletUtils.getAvailableApplicationRoles uses it to
        // leave these names out of the role chooser.
        return new ArrayList(applicationRoles);
    }

    /** Never null. */
    public List getInitialDefinedRoles() {
        return initialDefinedRoles;
    }

    /** Keeps a copy of the given role names. */
    public void setInitialDefinedRoles(List roles) {
        // Null becomes an empty list, which keeps getInitialDefinedRoles from returning null.
        initialDefinedRoles = roles != null ? new ArrayList(roles) : new ArrayList();
    }

    /** True when the profile is for one of the administrator roles. */
    public boolean isAdminRolesGranted() {
        // An exact, case-sensitive match on the role name, so "Administrator" does not count.
        for (int i = 0; i < ADMIN_ROLES.length; i++) {
            if (applicationRoles.contains(ADMIN_ROLES[i])) {
                return true;
            }
        }
        return false;
    }

    public String toString() {
        return "PreferenceProfileVO[uniqueName=" + uniqueName + ", title=" + title + ", defaultViewId="
                + defaultViewId + ", navTreeExpanded=" + navTreeExpanded + ", roles=" + applicationRoles + "]";
    }

    /** One ConsoleView per console view type, checked when its id is in checkedIds. */
    private static Set toConsoleViews(Collection checkedIds) {
        // The LinkedHashSet keeps the order of ConsoleViewType.getAllConsoleViews().
        Set views = new LinkedHashSet();
        for (Iterator iter = ConsoleViewType.getAllConsoleViews().iterator(); iter.hasNext();) {
            ConsoleViewType type = (ConsoleViewType) iter.next();
            // A null checkedIds leaves every view unchecked; otherwise type ids are compared with
            // equals.
            views.add(new ConsoleView(type, checkedIds != null && checkedIds.contains(type.getId())));
        }
        return views;
    }
}
