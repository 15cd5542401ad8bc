/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.approles): the factory of
 * the approles package.
 */
package com.ibm.isc.wccm.approles;

import org.eclipse.emf.ecore.EFactory;

import com.ibm.isc.wccm.approles.impl.ApprolesFactoryImpl;

public interface ApprolesFactory extends EFactory {

    ApprolesFactory eINSTANCE = ApprolesFactoryImpl.init();

    ApplicationRole createApplicationRole();

    PreferencesProfileRef createPreferencesProfileRef();
}
