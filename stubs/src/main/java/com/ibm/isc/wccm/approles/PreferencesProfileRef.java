/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.approles): the reference
 * from an application role to its preference profile.
 */
package com.ibm.isc.wccm.approles;

import org.eclipse.emf.ecore.EObject;

public interface PreferencesProfileRef extends EObject {

    /** Unique name of the preference profile. */
    String getUniqueName();

    void setUniqueName(String value);
}
