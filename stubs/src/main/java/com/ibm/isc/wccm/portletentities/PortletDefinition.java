/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.portletentities): a portlet
 * definition of the portlet registry. It owns its portlet entities, so an entity's eContainer()
 * is its definition.
 */
package com.ibm.isc.wccm.portletentities;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

import com.ibm.isc.wccm.base.Text;

public interface PortletDefinition extends EObject {

    String getUniqueName();

    void setUniqueName(String value);

    /** The title (contained), or null. */
    Text getTitle();

    void setTitle(Text value);

    String getDescription();

    void setDescription(String value);

    String getKeyword();

    void setKeyword(String value);

    boolean isIsolatePortlet();

    void setIsolatePortlet(boolean value);

    /** The portlet of the portlet application (contained), or null. */
    ResourceLink getResourceLinkRef();

    void setResourceLinkRef(ResourceLink value);

    /** The entities of this definition (contained). */
    EList<PortletEntity> getPortletEntity();
}
