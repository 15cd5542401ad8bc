/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.navigation): a navigation
 * element (page, folder or URL) of the console, as the navigation service returns it.
 */
package com.ibm.isc.wccm.navigation;

import org.eclipse.emf.ecore.EObject;

public interface NavElement extends EObject {

    String getUniqueName();

    void setUniqueName(String value);

    /** Position in the tree (contained), or null. */
    ParentTree getParentTree();

    void setParentTree(ParentTree value);
}
