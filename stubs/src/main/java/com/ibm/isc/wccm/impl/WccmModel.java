/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm): builds its packages
 * (base, registry, approles, navigation, topology, portletentities) with Ecore and registers each
 * one in EPackage.Registry.INSTANCE under its namespace URI. All of them are built together the
 * first time any package or factory is used, so every package is found by its URI from then on.
 */
package com.ibm.isc.wccm.impl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;

import com.ibm.isc.wccm.approles.ApplicationRole;
import com.ibm.isc.wccm.approles.PreferencesProfileRef;
import com.ibm.isc.wccm.approles.impl.ApprolesFactoryImpl;
import com.ibm.isc.wccm.base.BasePackage;
import com.ibm.isc.wccm.base.NlsRef;
import com.ibm.isc.wccm.base.NlsString;
import com.ibm.isc.wccm.base.Text;
import com.ibm.isc.wccm.base.impl.BaseFactoryImpl;
import com.ibm.isc.wccm.base.impl.BasePackageImpl;
import com.ibm.isc.wccm.navigation.NavElement;
import com.ibm.isc.wccm.navigation.impl.NavigationFactoryImpl;
import com.ibm.isc.wccm.portletentities.PortletWindowIdentifier;
import com.ibm.isc.wccm.portletentities.ResourceLink;
import com.ibm.isc.wccm.portletentities.impl.PortletentitiesFactoryImpl;
import com.ibm.isc.wccm.registry.ComponentText;
import com.ibm.isc.wccm.registry.RegistryPackage;
import com.ibm.isc.wccm.registry.impl.RegistryFactoryImpl;
import com.ibm.isc.wccm.registry.impl.RegistryPackageImpl;
import com.ibm.isc.wccm.topology.ApplicationDefinition;
import com.ibm.isc.wccm.topology.ComponentDefinition;
import com.ibm.isc.wccm.topology.LayoutElement;
import com.ibm.isc.wccm.topology.NavigationElement;
import com.ibm.isc.wccm.topology.PortletDefinitionResourceLink;
import com.ibm.isc.wccm.topology.Window;
import com.ibm.isc.wccm.topology.impl.TopologyFactoryImpl;

public final class WccmModel {

    /** Namespace URI prefix of the packages without a package interface. */
    private static final String NS_URI_PREFIX = "urn:console:wccm:";

    public static final EPackage BASE;
    public static final EPackage REGISTRY;
    public static final EPackage APPROLES;
    public static final EPackage NAVIGATION;
    public static final EPackage TOPOLOGY;
    public static final EPackage PORTLETENTITIES;

    static {
        EcorePackage ecore = EcorePackage.eINSTANCE;
        EDataType string = ecore.getEString();

        // base: titles (a plain string, strings per language, or a resource bundle reference)
        BASE = register(new BasePackageImpl(), "base", BasePackage.eNS_URI, new BaseFactoryImpl());
        EClass text = eClass(BASE, Text.class);
        EClass nlsRef = eClass(BASE, NlsRef.class);
        EClass nlsString = eClass(BASE, NlsString.class);
        attr(text, "string", string);
        ref(text, "nlsRef", nlsRef, true, false);
        ref(text, "nlsString", nlsString, true, true);
        attr(nlsRef, "key", string);
        attr(nlsRef, "locationName", string);
        attr(nlsRef, "moduleRef", string);
        attr(nlsString, "lang", string);
        attr(nlsString, "value", string);

        // registry: the title of a registered component (e.g. a view)
        REGISTRY = register(new RegistryPackageImpl(), "registry", RegistryPackage.eNS_URI,
                new RegistryFactoryImpl());
        EClass componentText = eClass(REGISTRY, ComponentText.class);
        ref(componentText, "title", text, true, false);
        attr(componentText, "componentRef", string);

        // approles: application roles
        APPROLES = register(newPackage(), "approles", NS_URI_PREFIX + "approles", new ApprolesFactoryImpl());
        EClass role = eClass(APPROLES, ApplicationRole.class);
        EClass profileRef = eClass(APPROLES, PreferencesProfileRef.class);
        attr(role, "uniqueName", string);
        attr(role, "type", string);
        ref(role, "preferencesProfileRef", profileRef, true, false);
        attr(role, "dateCreated", string);
        attr(role, "dateUpdated", string);
        attr(profileRef, "uniqueName", string);

        // navigation: the navigation elements of the console
        NAVIGATION = register(newPackage(), "navigation", NS_URI_PREFIX + "navigation", new NavigationFactoryImpl());
        EClass navElement = eClass(NAVIGATION, NavElement.class);
        EClass navParentTree = eClass(NAVIGATION, com.ibm.isc.wccm.navigation.ParentTree.class);
        attr(navElement, "uniqueName", string);
        ref(navElement, "parentTree", navParentTree, true, false);
        attr(navParentTree, "ordinal", ecore.getEBigDecimal());
        attr(navParentTree, "parentTreeRef", string);

        // topology: application definitions, pages, layouts, windows and portlets
        TOPOLOGY = register(newPackage(), "topology", NS_URI_PREFIX + "topology", new TopologyFactoryImpl());
        EClass appDef = eClass(TOPOLOGY, ApplicationDefinition.class);
        EClass navigationElement = eClass(TOPOLOGY, NavigationElement.class);
        EClass topParentTree = eClass(TOPOLOGY, com.ibm.isc.wccm.topology.ParentTree.class);
        EClass layout = eClass(TOPOLOGY, LayoutElement.class);
        EClass componentDef = eClass(TOPOLOGY, ComponentDefinition.class);
        EClass window = eClass(TOPOLOGY, Window.class);
        EClass topEntity = eClass(TOPOLOGY, com.ibm.isc.wccm.topology.PortletEntity.class);
        EClass topDefinition = eClass(TOPOLOGY, com.ibm.isc.wccm.topology.PortletDefinition.class);
        EClass topLink = eClass(TOPOLOGY, PortletDefinitionResourceLink.class);
        attr(appDef, "uniqueName", string);
        ref(appDef, "navigationElement", navigationElement, true, true);
        attr(navigationElement, "uniqueName", string);
        ref(navigationElement, "parentTree", topParentTree, true, false);
        ref(navigationElement, "navigationElement", navigationElement, true, true);
        attr(topParentTree, "ordinal", ecore.getEBigInteger());
        attr(topParentTree, "parentTreeRef", string);
        attr(layout, "uniqueName", string);
        ref(layout, "title", text, true, false);
        attr(componentDef, "uniqueName", string);
        attr(window, "uniqueName", string);
        ref(window, "title", text, true, false);
        ref(window, "componentDefinitionRef", componentDef, false, false);
        attr(topEntity, "uniqueName", string);
        ref(topEntity, "title", text, true, false);
        attr(topEntity, "description", string);
        attr(topEntity, "keyword", string);
        ref(topEntity, "portletDefinitionRef", topDefinition, false, false);
        attr(topDefinition, "uniqueName", string);
        ref(topDefinition, "title", text, true, false);
        attr(topDefinition, "description", string);
        attr(topDefinition, "keyword", string);
        attr(topDefinition, "isolatePortlet", ecore.getEBoolean());
        ref(topDefinition, "resourceLink", topLink, true, false);
        attr(topLink, "name", string);
        attr(topLink, "portletApplication", string);

        // portletentities: the portlet registry, definitions owning their entities
        PORTLETENTITIES = register(newPackage(), "portletentities", NS_URI_PREFIX + "portletentities",
                new PortletentitiesFactoryImpl());
        EClass regDefinition = eClass(PORTLETENTITIES, com.ibm.isc.wccm.portletentities.PortletDefinition.class);
        EClass regEntity = eClass(PORTLETENTITIES, com.ibm.isc.wccm.portletentities.PortletEntity.class);
        EClass regLink = eClass(PORTLETENTITIES, ResourceLink.class);
        EClass windowIdentifier = eClass(PORTLETENTITIES, PortletWindowIdentifier.class);
        attr(regDefinition, "uniqueName", string);
        ref(regDefinition, "title", text, true, false);
        attr(regDefinition, "description", string);
        attr(regDefinition, "keyword", string);
        attr(regDefinition, "isolatePortlet", ecore.getEBoolean());
        ref(regDefinition, "resourceLinkRef", regLink, true, false);
        ref(regDefinition, "portletEntity", regEntity, true, true);
        attr(regEntity, "uniqueName", string);
        ref(regEntity, "title", text, true, false);
        attr(regEntity, "description", string);
        attr(regEntity, "keyword", string);
        ref(regEntity, "portletWindowIdentifier", windowIdentifier, true, true);
        attr(regLink, "name", string);
        attr(regLink, "portletApplication", string);
        attr(windowIdentifier, "uniqueName", string);
    }

    private WccmModel() {
    }

    /** Touches this class, so every package is built and registered. */
    public static void init() {
    }

    private static EPackage newPackage() {
        return EcoreFactory.eINSTANCE.createEPackage();
    }

    private static EPackage register(EPackage p, String name, String nsURI, EFactory factory) {
        p.setName(name);
        p.setNsPrefix(name);
        p.setNsURI(nsURI);
        p.setEFactoryInstance(factory);
        EPackage.Registry.INSTANCE.put(nsURI, p);
        return p;
    }

    /** A class of the package named after (and implemented by objects of) the given interface. */
    private static EClass eClass(EPackage p, Class<?> type) {
        EClass c = EcoreFactory.eINSTANCE.createEClass();
        c.setName(type.getSimpleName());
        c.setInstanceClass(type);
        p.getEClassifiers().add(c);
        return c;
    }

    private static void attr(EClass c, String name, EDataType type) {
        EAttribute a = EcoreFactory.eINSTANCE.createEAttribute();
        a.setName(name);
        a.setEType(type);
        c.getEStructuralFeatures().add(a);
    }

    private static void ref(EClass c, String name, EClassifier type, boolean containment, boolean many) {
        EReference r = EcoreFactory.eINSTANCE.createEReference();
        r.setName(name);
        r.setEType(type);
        r.setContainment(containment);
        if (many) {
            r.setUpperBound(EReference.UNBOUNDED_MULTIPLICITY);
        }
        c.getEStructuralFeatures().add(r);
    }
}
