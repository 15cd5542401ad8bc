/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm): common base of the
 * package factories. Subclasses return their typed objects from create(EClass), which EcoreUtil
 * (e.g. EcoreUtil.Copier) also calls.
 */
package com.ibm.isc.wccm.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

public abstract class WccmFactory extends EFactoryImpl {

    /** Creates an object of the class with this name in this factory's package. */
    protected EObject create(String className) {
        EClassifier c = getEPackage().getEClassifier(className);
        if (!(c instanceof EClass)) {
            throw new IllegalArgumentException("No class " + className + " in " + getEPackage().getNsURI());
        }
        return create((EClass) c);
    }
}
