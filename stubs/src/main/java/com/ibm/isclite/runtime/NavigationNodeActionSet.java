/*
 * Stand-in for the console runtime: a navigation node's membership in an application role, with
 * the role type the role has on the node.
 */
package com.ibm.isclite.runtime;

public class NavigationNodeActionSet {

    private final String nodeId;
    private String roleType;

    public NavigationNodeActionSet(String nodeId, String roleType) {
        this.nodeId = nodeId;
        this.roleType = roleType;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }
}
