/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.base): a title string for
 * one language.
 */
package com.ibm.isc.wccm.base;

import org.eclipse.emf.ecore.EObject;

public interface NlsString extends EObject {

    /** ISO language code, e.g. "en". */
    String getLang();

    void setLang(String value);

    String getValue();

    void setValue(String value);
}
