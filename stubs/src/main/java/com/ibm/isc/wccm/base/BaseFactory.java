/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.base): the factory of the
 * base package.
 */
package com.ibm.isc.wccm.base;

import org.eclipse.emf.ecore.EFactory;

import com.ibm.isc.wccm.base.impl.BasePackageImpl;

public interface BaseFactory extends EFactory {

    BaseFactory eINSTANCE = BasePackageImpl.init().getBaseFactory();

    Text createText();

    NlsRef createNlsRef();

    NlsString createNlsString();
}
