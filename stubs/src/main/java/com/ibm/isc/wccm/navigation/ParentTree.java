/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.navigation): the position
 * of a navigation element, its parent's unique name and its ordinal among the siblings.
 */
package com.ibm.isc.wccm.navigation;

import java.math.BigDecimal;

import org.eclipse.emf.ecore.EObject;

public interface ParentTree extends EObject {

    /** Ordinal among the siblings, or null. */
    BigDecimal getOrdinal();

    void setOrdinal(BigDecimal value);

    /** Unique name of the parent ("root" for the root), or null. */
    String getParentTreeRef();

    void setParentTreeRef(String value);
}
