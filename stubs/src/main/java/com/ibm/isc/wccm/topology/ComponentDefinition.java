/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.topology): a component (non-portlet
 * content) that a window can show.
 */
package com.ibm.isc.wccm.topology;

import org.eclipse.emf.ecore.EObject;

public interface ComponentDefinition extends EObject {

    String getUniqueName();

    void setUniqueName(String value);
}
