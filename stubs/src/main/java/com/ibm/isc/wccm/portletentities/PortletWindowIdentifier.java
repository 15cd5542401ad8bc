/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.portletentities): a window that
 * shows a portlet entity, by the window's unique name.
 */
package com.ibm.isc.wccm.portletentities;

import org.eclipse.emf.ecore.EObject;

public interface PortletWindowIdentifier extends EObject {

    String getUniqueName();

    void setUniqueName(String value);
}
