/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.registry.impl): the
 * registry package. Its classes are built by WccmModel.
 */
package com.ibm.isc.wccm.registry.impl;

import org.eclipse.emf.ecore.impl.EPackageImpl;

import com.ibm.isc.wccm.impl.WccmModel;
import com.ibm.isc.wccm.registry.RegistryFactory;
import com.ibm.isc.wccm.registry.RegistryPackage;

public class RegistryPackageImpl extends EPackageImpl implements RegistryPackage {

    /** Only WccmModel creates the package; use init(). */
    public RegistryPackageImpl() {
        super();
    }

    /** Builds and registers the model's packages (once) and returns this one. */
    public static RegistryPackage init() {
        return (RegistryPackage) WccmModel.REGISTRY;
    }

    public RegistryFactory getRegistryFactory() {
        return (RegistryFactory) getEFactoryInstance();
    }
}
