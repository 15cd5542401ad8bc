/*
 * Stand-in for the console runtime: an application role's access to a portlet entity. Entries
 * that came with the portlet's deployment are marked deploy time.
 */
package com.ibm.isclite.runtime.resourcepermissions.accesscontrol;

public class PortletAccessControl extends AccessControl {

    private boolean deployTime;

    public PortletAccessControl(String applicationRole, String roleType) {
        super(applicationRole, roleType, false);
    }

    /** A copy of other. */
    public PortletAccessControl(PortletAccessControl other) {
        super(other.getApplicationRole(), other.getRoleType(), other.isDefaultRole());
        this.deployTime = other.deployTime;
    }

    public boolean isDeployTime() {
        return deployTime;
    }

    public void setDeployTime(boolean deployTime) {
        this.deployTime = deployTime;
    }
}
