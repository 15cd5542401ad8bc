/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.topology): a portlet entity as
 * placed on a page (handed to the dynamic UI manager to launch a portlet).
 */
package com.ibm.isc.wccm.topology;

import org.eclipse.emf.ecore.EObject;

import com.ibm.isc.wccm.base.Text;

public interface PortletEntity extends EObject {

    String getUniqueName();

    void setUniqueName(String value);

    /** The title (contained), or null. */
    Text getTitle();

    void setTitle(Text value);

    String getDescription();

    void setDescription(String value);

    String getKeyword();

    void setKeyword(String value);

    /** The portlet definition (referenced, not contained). */
    PortletDefinition getPortletDefinitionRef();

    void setPortletDefinitionRef(PortletDefinition value);
}
