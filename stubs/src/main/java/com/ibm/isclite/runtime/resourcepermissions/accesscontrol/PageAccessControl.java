/*
 * Stand-in for the console runtime: an application role's access to a page.
 */
package com.ibm.isclite.runtime.resourcepermissions.accesscontrol;

public class PageAccessControl extends AccessControl {

    public PageAccessControl(String applicationRole, String roleType) {
        super(applicationRole, roleType, false);
    }

    public PageAccessControl(String applicationRole, String roleType, boolean defaultRole) {
        super(applicationRole, roleType, defaultRole);
    }
}
