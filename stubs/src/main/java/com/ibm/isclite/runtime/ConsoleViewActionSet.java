/*
 * Stand-in for the console runtime: a view's membership in an application role, with the role
 * type the role has on the view.
 */
package com.ibm.isclite.runtime;

import com.ibm.isc.datastore.runtime.Category;

public class ConsoleViewActionSet {

    private final Category consoleView;
    private String roleType;
    private boolean grantedAllResources;

    public ConsoleViewActionSet(Category consoleView, String roleType) {
        this.consoleView = consoleView;
        this.roleType = roleType;
    }

    public Category getConsoleView() {
        return consoleView;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    /** True when the role was granted access to every page of the view. */
    public boolean isGrantedAllResources() {
        return grantedAllResources;
    }

    public void setGrantedAllResources(boolean grantedAllResources) {
        this.grantedAllResources = grantedAllResources;
    }
}
