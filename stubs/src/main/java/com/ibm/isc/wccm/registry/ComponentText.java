/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.registry): the title of a
 * registered component (e.g. a view) and the module it belongs to.
 */
package com.ibm.isc.wccm.registry;

import org.eclipse.emf.ecore.EObject;

import com.ibm.isc.wccm.base.Text;

public interface ComponentText extends EObject {

    /** The title (contained). */
    Text getTitle();

    void setTitle(Text value);

    /** The module ref of the component. */
    String getComponentRef();

    void setComponentRef(String value);
}
