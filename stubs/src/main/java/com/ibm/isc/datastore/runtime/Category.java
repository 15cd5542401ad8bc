/*
 * Stand-in for the console runtime: a view (category) of the console, i.e. a named set of
 * navigation nodes with an access control list of CategoryAccessControl entries. Two categories
 * are equal when they have the same unique name.
 */
package com.ibm.isc.datastore.runtime;

import com.ibm.isc.datastore.TitleServiceException;
import com.ibm.isc.wccm.registry.ComponentText;
import com.ibm.isclite.common.util.TitleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Category {

    private String uniqueName;
    private ComponentText componentText;
    private NavigationNode[] navigationNodes = new NavigationNode[0];
    private List accessControlList = new ArrayList();
    private boolean filterTasking;
    private NavigationNode defaultPage;
    private boolean restored;
    private ResourceType viewType = ResourceType.CUSTOM;
    private boolean allPagesToLaunch;

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    /** The title in the locale: "" without a title, the unique name when it cannot be resolved. */
    public String getTitle(Locale locale) {
        if (componentText == null || componentText.getTitle() == null) {
            return "";
        }
        try {
            return TitleUtil.getTitle(locale, componentText.getTitle(), componentText.getComponentRef());
        } catch (TitleServiceException e) {
            return uniqueName;
        }
    }

    public ComponentText getComponentText() {
        return componentText;
    }

    public void setComponentText(ComponentText componentText) {
        this.componentText = componentText;
    }

    /** The member nodes of the view (never null). */
    public NavigationNode[] getNavigationNodes() {
        return navigationNodes;
    }

    public void setNavigationNodes(NavigationNode[] navigationNodes) {
        this.navigationNodes = navigationNodes == null ? new NavigationNode[0] : navigationNodes;
    }

    /** CategoryAccessControl entries (never null). */
    public List getAccessControlList() {
        return accessControlList;
    }

    public void setAccessControlList(List accessControlList) {
        this.accessControlList = accessControlList == null ? new ArrayList() : accessControlList;
    }

    public boolean isFilterTasking() {
        return filterTasking;
    }

    public void setFilterTasking(boolean filterTasking) {
        this.filterTasking = filterTasking;
    }

    public NavigationNode getDefaultPage() {
        return defaultPage;
    }

    public void setDefaultPage(NavigationNode defaultPage) {
        this.defaultPage = defaultPage;
    }

    /** True for a view just restored from its original definition. */
    public boolean isRestored() {
        return restored;
    }

    public void setRestored(boolean restored) {
        this.restored = restored;
    }

    public ResourceType getViewType() {
        return viewType;
    }

    public void setViewType(ResourceType viewType) {
        this.viewType = viewType;
    }

    public boolean isAllPagesToLaunch() {
        return allPagesToLaunch;
    }

    public void setAllPagesToLaunch(boolean allPagesToLaunch) {
        this.allPagesToLaunch = allPagesToLaunch;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof Category && uniqueName != null && uniqueName.equals(((Category) o).uniqueName);
    }

    public int hashCode() {
        return uniqueName == null ? 0 : uniqueName.hashCode();
    }

    public String toString() {
        return "Category[" + uniqueName + "]";
    }
}
