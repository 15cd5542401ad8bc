/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.navigation.impl): the
 * factory of the navigation package and its objects.
 */
package com.ibm.isc.wccm.navigation.impl;

import java.math.BigDecimal;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import com.ibm.isc.wccm.impl.WccmFactory;
import com.ibm.isc.wccm.impl.WccmModel;
import com.ibm.isc.wccm.impl.WccmObject;
import com.ibm.isc.wccm.navigation.NavElement;
import com.ibm.isc.wccm.navigation.NavigationFactory;
import com.ibm.isc.wccm.navigation.ParentTree;

public class NavigationFactoryImpl extends WccmFactory implements NavigationFactory {

    /** Builds and registers the model's packages (once) and returns this factory. */
    public static NavigationFactory init() {
        return (NavigationFactory) WccmModel.NAVIGATION.getEFactoryInstance();
    }

    public EObject create(EClass eClass) {
        switch (eClass.getName()) {
        case "NavElement":
            return new NavElementImpl(eClass);
        case "ParentTree":
            return new ParentTreeImpl(eClass);
        default:
            return super.create(eClass);
        }
    }

    public NavElement createNavElement() {
        return (NavElement) create("NavElement");
    }

    public ParentTree createParentTree() {
        return (ParentTree) create("ParentTree");
    }

    static class NavElementImpl extends WccmObject implements NavElement {
        NavElementImpl(EClass eClass) {
            super(eClass);
        }

        public String getUniqueName() {
            return (String) get("uniqueName");
        }

        public void setUniqueName(String value) {
            set("uniqueName", value);
        }

        public ParentTree getParentTree() {
            return (ParentTree) get("parentTree");
        }

        public void setParentTree(ParentTree value) {
            set("parentTree", value);
        }
    }

    static class ParentTreeImpl extends WccmObject implements ParentTree {
        ParentTreeImpl(EClass eClass) {
            super(eClass);
        }

        public BigDecimal getOrdinal() {
            return (BigDecimal) get("ordinal");
        }

        public void setOrdinal(BigDecimal value) {
            set("ordinal", value);
        }

        public String getParentTreeRef() {
            return (String) get("parentTreeRef");
        }

        public void setParentTreeRef(String value) {
            set("parentTreeRef", value);
        }
    }
}
