/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.topology): the layout of a page.
 */
package com.ibm.isc.wccm.topology;

import org.eclipse.emf.ecore.EObject;

import com.ibm.isc.wccm.base.Text;

public interface LayoutElement extends EObject {

    String getUniqueName();

    void setUniqueName(String value);

    /** The title (contained), or null. */
    Text getTitle();

    void setTitle(Text value);
}
