/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.base): a translatable
 * title. It holds a plain string, strings per language, or a resource bundle reference.
 */
package com.ibm.isc.wccm.base;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface Text extends EObject {

    /** Resource bundle reference (contained); null for plain titles. */
    NlsRef getNlsRef();

    void setNlsRef(NlsRef value);

    /** Strings per language (contained). */
    EList<NlsString> getNlsString();

    /** Plain string, may be null. */
    String getString();

    void setString(String value);
}
