/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.approles): an application
 * role of the console.
 */
package com.ibm.isc.wccm.approles;

import org.eclipse.emf.ecore.EObject;

public interface ApplicationRole extends EObject {

    String getUniqueName();

    void setUniqueName(String value);

    /** The role type, e.g. "Core" or "Custom". */
    String getType();

    void setType(String value);

    /** The preference profile of the role (contained), or null. */
    PreferencesProfileRef getPreferencesProfileRef();

    void setPreferencesProfileRef(PreferencesProfileRef value);

    /** Creation date, already formatted for display. */
    String getDateCreated();

    void setDateCreated(String value);

    /** Last update date, already formatted for display. */
    String getDateUpdated();

    void setDateUpdated(String value);
}
