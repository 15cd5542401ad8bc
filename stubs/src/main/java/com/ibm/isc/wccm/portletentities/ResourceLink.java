/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.portletentities): the portlet (name
 * and portlet application) a registry portlet definition stands for.
 */
package com.ibm.isc.wccm.portletentities;

import org.eclipse.emf.ecore.EObject;

public interface ResourceLink extends EObject {

    /** Portlet name. */
    String getName();

    void setName(String value);

    /** Portlet application id. */
    String getPortletApplication();

    void setPortletApplication(String value);
}
