/*
 * Stand-in for the console runtime: a preference profile, i.e. the console settings (view types
 * offered, default view) given to the users of its application roles. A role belongs to at most
 * one profile.
 */
package com.ibm.isc.datastore.runtime;

import com.ibm.isclite.service.datastore.preferenceprofiles.ConsoleView;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class PreferenceProfile {

    private String uniqueName;
    private String title;
    private String defaultViewId = "";
    private boolean navigationTreeExpanded;
    private Set consoleViews = new LinkedHashSet();
    private Set applicationRoles = new LinkedHashSet();
    private String dateCreated;
    private String dateUpdated;

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Unique name of the default view (category); "" for none. */
    public String getDefaultViewId() {
        return defaultViewId;
    }

    public void setDefaultViewId(String defaultViewId) {
        this.defaultViewId = defaultViewId == null ? "" : defaultViewId;
    }

    /** ConsoleView entries, one per console view type, checked when offered. */
    public Set getConsoleViews() {
        return consoleViews;
    }

    public void setConsoleViews(Set consoleViews) {
        this.consoleViews = consoleViews == null ? new LinkedHashSet() : consoleViews;
    }

    /** Unique names (String) of the application roles of the profile. */
    public Set getApplicationRoles() {
        return applicationRoles;
    }

    public void setApplicationRoles(Set applicationRoles) {
        this.applicationRoles = applicationRoles == null ? new LinkedHashSet() : applicationRoles;
    }

    /** Formatted "yyyy/MM/dd HH:mm:ss". */
    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public boolean isNavigationTreeExpanded() {
        return navigationTreeExpanded;
    }

    public void setNavigationTreeExpanded(boolean navigationTreeExpanded) {
        this.navigationTreeExpanded = navigationTreeExpanded;
    }

    /** A copy with its own sets, so the store and its callers do not share state. */
    public PreferenceProfile copy() {
        PreferenceProfile p = new PreferenceProfile();
        p.uniqueName = uniqueName;
        p.title = title;
        p.defaultViewId = defaultViewId;
        p.navigationTreeExpanded = navigationTreeExpanded;
        for (Iterator i = consoleViews.iterator(); i.hasNext();) {
            ConsoleView v = (ConsoleView) i.next();
            p.consoleViews.add(new ConsoleView(v.getConsoleViewType(), v.isChecked()));
        }
        p.applicationRoles.addAll(applicationRoles);
        p.dateCreated = dateCreated;
        p.dateUpdated = dateUpdated;
        return p;
    }

    public String toString() {
        return "PreferenceProfile[" + uniqueName + ", " + title + ", roles=" + applicationRoles + "]";
    }
}
