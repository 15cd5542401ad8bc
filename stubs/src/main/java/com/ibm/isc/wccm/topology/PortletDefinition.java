/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.topology): a portlet definition
 * of the topology.
 */
package com.ibm.isc.wccm.topology;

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
    PortletDefinitionResourceLink getResourceLink();

    void setResourceLink(PortletDefinitionResourceLink value);
}
