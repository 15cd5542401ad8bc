/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.topology): the position of a
 * topology navigation element, its parent's unique name and its ordinal among the siblings.
 */
package com.ibm.isc.wccm.topology;

import java.math.BigInteger;

import org.eclipse.emf.ecore.EObject;

public interface ParentTree extends EObject {

    /** Ordinal among the siblings, or null. */
    BigInteger getOrdinal();

    void setOrdinal(BigInteger value);

    /** Unique name of the parent ("root" for the root), or null. */
    String getParentTreeRef();

    void setParentTreeRef(String value);
}
