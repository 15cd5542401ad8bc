/*
 * Stand-in for the portal: the ObjectID of a portal resource, holding its unique name (a page's
 * unique name, or "<application id>/<portlet name>" for a portlet definition).
 */
package com.ibm.isclite.stub.portal;

import com.ibm.portal.ObjectID;

public class PortalObjectID implements ObjectID {

    private final String uniqueName;

    public PortalObjectID(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public boolean equals(Object o) {
        return o instanceof PortalObjectID && uniqueName.equals(((PortalObjectID) o).uniqueName);
    }

    public int hashCode() {
        return uniqueName.hashCode();
    }

    public String toString() {
        return uniqueName;
    }
}
