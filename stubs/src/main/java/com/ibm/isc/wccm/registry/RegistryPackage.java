/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.registry): the registry
 * package, registered in EPackage.Registry under eNS_URI.
 */
package com.ibm.isc.wccm.registry;

import org.eclipse.emf.ecore.EPackage;

import com.ibm.isc.wccm.registry.impl.RegistryPackageImpl;

public interface RegistryPackage extends EPackage {

    String eNS_URI = "http://www.ibm.com/websphere/appserver/schemas/6.0/ibm-portal-registry.xsd";

    RegistryPackage eINSTANCE = RegistryPackageImpl.init();

    RegistryFactory getRegistryFactory();
}
