/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.portletentities): the factory of
 * the portletentities package.
 */
package com.ibm.isc.wccm.portletentities;

import org.eclipse.emf.ecore.EFactory;

import com.ibm.isc.wccm.portletentities.impl.PortletentitiesFactoryImpl;

public interface PortletentitiesFactory extends EFactory {

    PortletentitiesFactory eINSTANCE = PortletentitiesFactoryImpl.init();

    PortletDefinition createPortletDefinition();

    PortletEntity createPortletEntity();

    ResourceLink createResourceLink();

    PortletWindowIdentifier createPortletWindowIdentifier();
}
