/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.base): a reference to a
 * resource bundle key. A blank module ref means the module that owns the title.
 */
package com.ibm.isc.wccm.base;

import org.eclipse.emf.ecore.EObject;

public interface NlsRef extends EObject {

    String getKey();

    void setKey(String value);

    String getLocationName();

    void setLocationName(String value);

    String getModuleRef();

    void setModuleRef(String value);
}
