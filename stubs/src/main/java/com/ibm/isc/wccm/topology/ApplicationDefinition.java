/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.topology): an application
 * definition (a module's topology), owning its top-level navigation elements.
 */
package com.ibm.isc.wccm.topology;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface ApplicationDefinition extends EObject {

    /** The module ref. */
    String getUniqueName();

    void setUniqueName(String value);

    /** Top-level navigation elements (contained), in declaration order. */
    EList<NavigationElement> getNavigationElement();
}
