/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.topology): a window of a page
 * layout.
 */
package com.ibm.isc.wccm.topology;

import org.eclipse.emf.ecore.EObject;

import com.ibm.isc.wccm.base.Text;

public interface Window extends EObject {

    String getUniqueName();

    void setUniqueName(String value);

    /** The title (contained), or null. */
    Text getTitle();

    void setTitle(Text value);

    /** The component shown (referenced, not contained); null when the window holds a portlet. */
    ComponentDefinition getComponentDefinitionRef();

    void setComponentDefinitionRef(ComponentDefinition value);
}
