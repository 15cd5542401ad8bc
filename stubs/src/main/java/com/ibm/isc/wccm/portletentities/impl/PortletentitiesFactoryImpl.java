/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.portletentities.impl): the
 * factory of the portletentities package and its objects.
 */
package com.ibm.isc.wccm.portletentities.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import com.ibm.isc.wccm.base.Text;
import com.ibm.isc.wccm.impl.WccmFactory;
import com.ibm.isc.wccm.impl.WccmModel;
import com.ibm.isc.wccm.impl.WccmObject;
import com.ibm.isc.wccm.portletentities.PortletDefinition;
import com.ibm.isc.wccm.portletentities.PortletEntity;
import com.ibm.isc.wccm.portletentities.PortletWindowIdentifier;
import com.ibm.isc.wccm.portletentities.PortletentitiesFactory;
import com.ibm.isc.wccm.portletentities.ResourceLink;

public class PortletentitiesFactoryImpl extends WccmFactory implements PortletentitiesFactory {

    /** Builds and registers the model's packages (once) and returns this factory. */
    public static PortletentitiesFactory init() {
        return (PortletentitiesFactory) WccmModel.PORTLETENTITIES.getEFactoryInstance();
    }

    public EObject create(EClass eClass) {
        switch (eClass.getName()) {
        case "PortletDefinition":
            return new PortletDefinitionImpl(eClass);
        case "PortletEntity":
            return new PortletEntityImpl(eClass);
        case "ResourceLink":
            return new ResourceLinkImpl(eClass);
        case "PortletWindowIdentifier":
            return new PortletWindowIdentifierImpl(eClass);
        default:
            return super.create(eClass);
        }
    }

    public PortletDefinition createPortletDefinition() {
        return (PortletDefinition) create("PortletDefinition");
    }

    public PortletEntity createPortletEntity() {
        return (PortletEntity) create("PortletEntity");
    }

    public ResourceLink createResourceLink() {
        return (ResourceLink) create("ResourceLink");
    }

    public PortletWindowIdentifier createPortletWindowIdentifier() {
        return (PortletWindowIdentifier) create("PortletWindowIdentifier");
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

    /** Portlet definitions and entities: named, with title, description and keyword. */
    static class Described extends Named {
        Described(EClass eClass) {
            super(eClass);
        }

        public Text getTitle() {
            return (Text) get("title");
        }

        public void setTitle(Text value) {
            set("title", value);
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

        public ResourceLink getResourceLinkRef() {
            return (ResourceLink) get("resourceLinkRef");
        }

        public void setResourceLinkRef(ResourceLink value) {
            set("resourceLinkRef", value);
        }

        public EList<PortletEntity> getPortletEntity() {
            return list("portletEntity");
        }
    }

    static class PortletEntityImpl extends Described implements PortletEntity {
        PortletEntityImpl(EClass eClass) {
            super(eClass);
        }

        public EList<PortletWindowIdentifier> getPortletWindowIdentifier() {
            return list("portletWindowIdentifier");
        }
    }

    static class ResourceLinkImpl extends WccmObject implements ResourceLink {
        ResourceLinkImpl(EClass eClass) {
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

    static class PortletWindowIdentifierImpl extends Named implements PortletWindowIdentifier {
        PortletWindowIdentifierImpl(EClass eClass) {
            super(eClass);
        }
    }
}
