/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.topology): a navigation element
 * of a module's topology; it sits in an ApplicationDefinition or in a parent NavigationElement.
 */
package com.ibm.isc.wccm.topology;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface NavigationElement extends EObject {

    String getUniqueName();

    void setUniqueName(String value);

    /** Position in the tree (contained), or null. */
    ParentTree getParentTree();

    void setParentTree(ParentTree value);

    /** Child navigation elements (contained), in declaration order. */
    EList<NavigationElement> getNavigationElement();
}
