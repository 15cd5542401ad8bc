/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.portletentities): a portlet entity
 * of the portlet registry; its eContainer() is its PortletDefinition.
 */
package com.ibm.isc.wccm.portletentities;

import org.eclipse.emf.common.util.EList;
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

    /** The windows showing this entity (contained). */
    EList<PortletWindowIdentifier> getPortletWindowIdentifier();
}
