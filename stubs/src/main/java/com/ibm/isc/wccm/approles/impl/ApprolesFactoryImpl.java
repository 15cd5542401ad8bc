/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.approles.impl): the
 * factory of the approles package and its objects.
 */
package com.ibm.isc.wccm.approles.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import com.ibm.isc.wccm.approles.ApplicationRole;
import com.ibm.isc.wccm.approles.ApprolesFactory;
import com.ibm.isc.wccm.approles.PreferencesProfileRef;
import com.ibm.isc.wccm.impl.WccmFactory;
import com.ibm.isc.wccm.impl.WccmModel;
import com.ibm.isc.wccm.impl.WccmObject;

public class ApprolesFactoryImpl extends WccmFactory implements ApprolesFactory {

    /** Builds and registers the model's packages (once) and returns this factory. */
    public static ApprolesFactory init() {
        return (ApprolesFactory) WccmModel.APPROLES.getEFactoryInstance();
    }

    public EObject create(EClass eClass) {
        switch (eClass.getName()) {
        case "ApplicationRole":
            return new ApplicationRoleImpl(eClass);
        case "PreferencesProfileRef":
            return new PreferencesProfileRefImpl(eClass);
        default:
            return super.create(eClass);
        }
    }

    public ApplicationRole createApplicationRole() {
        return (ApplicationRole) create("ApplicationRole");
    }

    public PreferencesProfileRef createPreferencesProfileRef() {
        return (PreferencesProfileRef) create("PreferencesProfileRef");
    }

    static class ApplicationRoleImpl extends WccmObject implements ApplicationRole {
        ApplicationRoleImpl(EClass eClass) {
            super(eClass);
        }

        public String getUniqueName() {
            return (String) get("uniqueName");
        }

        public void setUniqueName(String value) {
            set("uniqueName", value);
        }

        public String getType() {
            return (String) get("type");
        }

        public void setType(String value) {
            set("type", value);
        }

        public PreferencesProfileRef getPreferencesProfileRef() {
            return (PreferencesProfileRef) get("preferencesProfileRef");
        }

        public void setPreferencesProfileRef(PreferencesProfileRef value) {
            set("preferencesProfileRef", value);
        }

        public String getDateCreated() {
            return (String) get("dateCreated");
        }

        public void setDateCreated(String value) {
            set("dateCreated", value);
        }

        public String getDateUpdated() {
            return (String) get("dateUpdated");
        }

        public void setDateUpdated(String value) {
            set("dateUpdated", value);
        }
    }

    static class PreferencesProfileRefImpl extends WccmObject implements PreferencesProfileRef {
        PreferencesProfileRefImpl(EClass eClass) {
            super(eClass);
        }

        public String getUniqueName() {
            return (String) get("uniqueName");
        }

        public void setUniqueName(String value) {
            set("uniqueName", value);
        }
    }
}
