/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.registry.impl): the
 * factory of the registry package and its objects.
 */
package com.ibm.isc.wccm.registry.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import com.ibm.isc.wccm.base.Text;
import com.ibm.isc.wccm.impl.WccmFactory;
import com.ibm.isc.wccm.impl.WccmObject;
import com.ibm.isc.wccm.registry.ComponentText;
import com.ibm.isc.wccm.registry.RegistryFactory;

/**
 * Creates ComponentText objects by EClass name, storing title and componentRef under those feature
 * names; any other class goes to WccmFactory.
 */
public class RegistryFactoryImpl extends WccmFactory implements RegistryFactory {

    public EObject create(EClass eClass) {
        if ("ComponentText".equals(eClass.getName())) {
            return new ComponentTextImpl(eClass);
        }
        return super.create(eClass);
    }

    public ComponentText createComponentText() {
        return (ComponentText) create("ComponentText");
    }

    static class ComponentTextImpl extends WccmObject implements ComponentText {
        ComponentTextImpl(EClass eClass) {
            super(eClass);
        }

        public Text getTitle() {
            return (Text) get("title");
        }

        public void setTitle(Text value) {
            set("title", value);
        }

        public String getComponentRef() {
            return (String) get("componentRef");
        }

        public void setComponentRef(String value) {
            set("componentRef", value);
        }
    }
}
