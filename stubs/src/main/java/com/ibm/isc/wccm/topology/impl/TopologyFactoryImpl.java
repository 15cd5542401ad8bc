/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.topology.impl): the
 * factory of the topology package and its objects. TopologyFactoryImpl.eINSTANCE is the
 * TopologyFactory's instance.
 */
package com.ibm.isc.wccm.topology.impl;

import java.math.BigInteger;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import com.ibm.isc.wccm.base.Text;
import com.ibm.isc.wccm.impl.WccmFactory;
import com.ibm.isc.wccm.impl.WccmModel;
import com.ibm.isc.wccm.impl.WccmObject;
import com.ibm.isc.wccm.topology.ApplicationDefinition;
import com.ibm.isc.wccm.topology.ComponentDefinition;
import com.ibm.isc.wccm.topology.LayoutElement;
import com.ibm.isc.wccm.topology.NavigationElement;
import com.ibm.isc.wccm.topology.ParentTree;
import com.ibm.isc.wccm.topology.PortletDefinition;
import com.ibm.isc.wccm.topology.PortletDefinitionResourceLink;
import com.ibm.isc.wccm.topology.PortletEntity;
import com.ibm.isc.wccm.topology.TopologyFactory;
import com.ibm.isc.wccm.topology.Window;

/**
 * Builds topology objects by EClass name: create maps each of the nine topology class names to an
 * implementation and hands any other class to WccmFactory, and each createX method calls create
 * with its class name and casts the result. The implementations keep no fields of their own. Every
 * accessor reads or writes a feature by name through WccmObject's get, set, list and isTrue.
 * Named, Titled and Described stack the uniqueName, title, description and keyword accessors, so
 * each concrete class adds only its own features. isolatePortlet is stored boxed as a Boolean.
 */
public class TopologyFactoryImpl extends WccmFactory implements TopologyFactory {

    /** Builds and registers the model's packages (once) and returns this factory. */
    public static TopologyFactory init() {
        return (TopologyFactory) WccmModel.TOPOLOGY.getEFactoryInstance();
    }

    public EObject create(EClass eClass) {
        switch (eClass.getName()) {
        case "ApplicationDefinition":
            return new ApplicationDefinitionImpl(eClass);
        case "NavigationElement":
            return new NavigationElementImpl(eClass);
        case "ParentTree":
            return new ParentTreeImpl(eClass);
        case "LayoutElement":
            return new LayoutElementImpl(eClass);
        case "ComponentDefinition":
            return new ComponentDefinitionImpl(eClass);
        case "Window":
            return new WindowImpl(eClass);
        case "PortletEntity":
            return new PortletEntityImpl(eClass);
        case "PortletDefinition":
            return new PortletDefinitionImpl(eClass);
        case "PortletDefinitionResourceLink":
            return new PortletDefinitionResourceLinkImpl(eClass);
        default:
            return super.create(eClass);
        }
    }

    public ApplicationDefinition createApplicationDefinition() {
        return (ApplicationDefinition) create("ApplicationDefinition");
    }

    public NavigationElement createNavigationElement() {
        return (NavigationElement) create("NavigationElement");
    }

    public ParentTree createParentTree() {
        return (ParentTree) create("ParentTree");
    }

    public LayoutElement createLayoutElement() {
        return (LayoutElement) create("LayoutElement");
    }

    public ComponentDefinition createComponentDefinition() {
        return (ComponentDefinition) create("ComponentDefinition");
    }

    public Window createWindow() {
        return (Window) create("Window");
    }

    public PortletEntity createPortletEntity() {
        return (PortletEntity) create("PortletEntity");
    }

    public PortletDefinition createPortletDefinition() {
        return (PortletDefinition) create("PortletDefinition");
    }

    public PortletDefinitionResourceLink createPortletDefinitionResourceLink() {
        return (PortletDefinitionResourceLink) create("PortletDefinitionResourceLink");
    }

    /** Objects with a uniqueName feature. */
    static class Named extends WccmObject {
        Named(EClass eClass) {
            super(eClass);
        }

        public String getUniqueName() {
            return (String) get("uniqueName");
        }

        public void setUniqueName(String value) {
            set("uniqueName", value);
        }
    }

    /** Objects with uniqueName and title features. */
    static class Titled extends Named {
        Titled(EClass eClass) {
            super(eClass);
        }

        public Text getTitle() {
            return (Text) get("title");
        }

        public void setTitle(Text value) {
            set("title", value);
        }
    }

    /** Portlet entities and definitions: titled, with description and keyword. */
    static class Described extends Titled {
        Described(EClass eClass) {
            super(eClass);
        }

        public String getDescription() {
            return (String) get("description");
        }

        public void setDescription(String value) {
            set("description", value);
        }

        public String getKeyword() {
            return (String) get("keyword");
        }

        public void setKeyword(String value) {
            set("keyword", value);
        }
    }

    static class ApplicationDefinitionImpl extends Named implements ApplicationDefinition {
        ApplicationDefinitionImpl(EClass eClass) {
            super(eClass);
        }

        public EList<NavigationElement> getNavigationElement() {
            return list("navigationElement");
        }
    }

    static class NavigationElementImpl extends Named implements NavigationElement {
        NavigationElementImpl(EClass eClass) {
            super(eClass);
        }

        public ParentTree getParentTree() {
            return (ParentTree) get("parentTree");
        }

        public void setParentTree(ParentTree value) {
            set("parentTree", value);
        }

        public EList<NavigationElement> getNavigationElement() {
            return list("navigationElement");
        }
    }

    static class ParentTreeImpl extends WccmObject implements ParentTree {
        ParentTreeImpl(EClass eClass) {
            super(eClass);
        }

        public BigInteger getOrdinal() {
            return (BigInteger) get("ordinal");
        }

        public void setOrdinal(BigInteger value) {
            set("ordinal", value);
        }

        public String getParentTreeRef() {
            return (String) get("parentTreeRef");
        }

        public void setParentTreeRef(String value) {
            set("parentTreeRef", value);
        }
    }

    static class LayoutElementImpl extends Titled implements LayoutElement {
        LayoutElementImpl(EClass eClass) {
            super(eClass);
        }
    }

    static class ComponentDefinitionImpl extends Named implements ComponentDefinition {
        ComponentDefinitionImpl(EClass eClass) {
            super(eClass);
        }
    }

    static class WindowImpl extends Titled implements Window {
        WindowImpl(EClass eClass) {
            super(eClass);
        }

        public ComponentDefinition getComponentDefinitionRef() {
            return (ComponentDefinition) get("componentDefinitionRef");
        }

        public void setComponentDefinitionRef(ComponentDefinition value) {
            set("componentDefinitionRef", value);
        }
    }

    static class PortletEntityImpl extends Described implements PortletEntity {
        PortletEntityImpl(EClass eClass) {
            super(eClass);
        }

        public PortletDefinition getPortletDefinitionRef() {
            return (PortletDefinition) get("portletDefinitionRef");
        }

        public void setPortletDefinitionRef(PortletDefinition value) {
            set("portletDefinitionRef", value);
        }
    }

    static class PortletDefinitionImpl extends Described implements PortletDefinition {
        PortletDefinitionImpl(EClass eClass) {
            super(eClass);
        }

        public boolean isIsolatePortlet() {
            return isTrue("isolatePortlet");
        }

        public void setIsolatePortlet(boolean value) {
            set("isolatePortlet", Boolean.valueOf(value));
        }

        public PortletDefinitionResourceLink getResourceLink() {
            return (PortletDefinitionResourceLink) get("resourceLink");
        }

        public void setResourceLink(PortletDefinitionResourceLink value) {
            set("resourceLink", value);
        }
    }

    static class PortletDefinitionResourceLinkImpl extends WccmObject implements PortletDefinitionResourceLink {
        PortletDefinitionResourceLinkImpl(EClass eClass) {
            super(eClass);
        }

        public String getName() {
            return (String) get("name");
        }

        public void setName(String value) {
            set("name", value);
        }

        public String getPortletApplication() {
            return (String) get("portletApplication");
        }

        public void setPortletApplication(String value) {
            set("portletApplication", value);
        }
    }
}
