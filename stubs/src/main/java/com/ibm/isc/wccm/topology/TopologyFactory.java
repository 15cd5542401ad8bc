/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.topology): the factory of the
 * topology package.
 */
package com.ibm.isc.wccm.topology;

import org.eclipse.emf.ecore.EFactory;

import com.ibm.isc.wccm.topology.impl.TopologyFactoryImpl;

/**
 * eINSTANCE comes from TopologyFactoryImpl.init(), so the first use builds the shared WccmModel
 * packages.
 */
public interface TopologyFactory extends EFactory {

    TopologyFactory eINSTANCE = TopologyFactoryImpl.init();

    ApplicationDefinition createApplicationDefinition();

    NavigationElement createNavigationElement();

    ParentTree createParentTree();

    LayoutElement createLayoutElement();

    ComponentDefinition createComponentDefinition();

    Window createWindow();

    PortletEntity createPortletEntity();

    PortletDefinition createPortletDefinition();

    PortletDefinitionResourceLink createPortletDefinitionResourceLink();
}
