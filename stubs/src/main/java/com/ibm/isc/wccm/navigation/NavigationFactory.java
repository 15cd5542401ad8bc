/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.navigation): the factory
 * of the navigation package.
 */
package com.ibm.isc.wccm.navigation;

import org.eclipse.emf.ecore.EFactory;

import com.ibm.isc.wccm.navigation.impl.NavigationFactoryImpl;

public interface NavigationFactory extends EFactory {

    NavigationFactory eINSTANCE = NavigationFactoryImpl.init();

    NavElement createNavElement();

    ParentTree createParentTree();
}
