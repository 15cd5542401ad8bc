/*
 * Stand-in for the console runtime: an application role's access to a view.
 */
package com.ibm.isclite.runtime.resourcepermissions.accesscontrol;

public class CategoryAccessControl extends AccessControl {

    public CategoryAccessControl(String applicationRole, String roleType) {
        super(applicationRole, roleType, false);
    }

    public CategoryAccessControl(String applicationRole, String roleType, boolean defaultRole) {
        super(applicationRole, roleType, defaultRole);
    }
}
