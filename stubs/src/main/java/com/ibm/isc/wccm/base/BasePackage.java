/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.base): the base package,
 * registered in EPackage.Registry under eNS_URI.
 */
package com.ibm.isc.wccm.base;

import org.eclipse.emf.ecore.EPackage;

import com.ibm.isc.wccm.base.impl.BasePackageImpl;

public interface BasePackage extends EPackage {

    String eNS_URI = "http://www.ibm.com/websphere/appserver/schemas/6.0/ibm-portal-base.xsd";

    BasePackage eINSTANCE = BasePackageImpl.init();

    BaseFactory getBaseFactory();
}
