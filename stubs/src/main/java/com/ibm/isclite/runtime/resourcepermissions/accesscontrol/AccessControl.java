/*
 * Stand-in for the console runtime: one entry of an access control list, an application role and
 * the kind of access (role type) it has to a page, view or portlet.
 */
package com.ibm.isclite.runtime.resourcepermissions.accesscontrol;

public abstract class AccessControl {

    private final String applicationRole;
    private final String roleType;
    private final boolean defaultRole;

    protected AccessControl(String applicationRole, String roleType, boolean defaultRole) {
        this.applicationRole = applicationRole;
        this.roleType = roleType;
        this.defaultRole = defaultRole;
    }

    public String getApplicationRole() {
        return applicationRole;
    }

    public String getRoleType() {
        return roleType;
    }

    /** A default role is granted by the console itself and is not meant to be removed. */
    public boolean isDefaultRole() {
        return defaultRole;
    }

    /** Equal when of the same kind with the same role and role type. */
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        AccessControl other = (AccessControl) o;
        return eq(applicationRole, other.applicationRole) && eq(roleType, other.roleType);
    }

    public int hashCode() {
        return (applicationRole == null ? 0 : applicationRole.hashCode()) * 31
                + (roleType == null ? 0 : roleType.hashCode());
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public String toString() {
        return applicationRole + ":" + roleType;
    }
}
