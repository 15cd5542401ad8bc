/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.registry): the factory of
 * the registry package.
 */
package com.ibm.isc.wccm.registry;

import org.eclipse.emf.ecore.EFactory;

import com.ibm.isc.wccm.registry.impl.RegistryPackageImpl;

public interface RegistryFactory extends EFactory {

    RegistryFactory eINSTANCE = RegistryPackageImpl.init().getRegistryFactory();

    ComponentText createComponentText();
}
