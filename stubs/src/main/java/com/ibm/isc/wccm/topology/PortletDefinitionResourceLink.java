/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.topology): the portlet (name and
 * portlet application) a topology portlet definition stands for.
 */
package com.ibm.isc.wccm.topology;

import org.eclipse.emf.ecore.EObject;

public interface PortletDefinitionResourceLink extends EObject {

    /** Portlet name. */
    String getName();

    void setName(String value);

    /** Portlet application id. */
    String getPortletApplication();

    void setPortletApplication(String value);
}
