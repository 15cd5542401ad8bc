/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm): common base of its model
 * objects. Each object is a dynamic EMF object of its EClass; the typed getters and setters of the
 * model interfaces read and write its features by name.
 */
package com.ibm.isc.wccm.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class WccmObject extends DynamicEObjectImpl {

    public WccmObject(EClass eClass) {
        super(eClass);
    }

    /** The feature of this object's class with the given name. */
    private EStructuralFeature feature(String name) {
        EStructuralFeature f = eClass().getEStructuralFeature(name);
        if (f == null) {
            throw new IllegalArgumentException(eClass().getName() + " has no feature " + name);
        }
        return f;
    }

    protected Object get(String name) {
        return eGet(feature(name));
    }

    protected void set(String name, Object value) {
        eSet(feature(name), value);
    }

    /** Boolean feature value; false when unset. */
    protected boolean isTrue(String name) {
        return Boolean.TRUE.equals(get(name));
    }

    /** The live list of a many-valued feature. */
    @SuppressWarnings("unchecked")
    protected <T> EList<T> list(String name) {
        return (EList<T>) get(name);
    }
}
