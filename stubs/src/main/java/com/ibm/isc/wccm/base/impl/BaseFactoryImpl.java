/*
 * Stand-in for the console's EMF configuration model (com.ibm.isc.wccm.base.impl): the factory
 * of the base package and its objects.
 */
package com.ibm.isc.wccm.base.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import com.ibm.isc.wccm.base.BaseFactory;
import com.ibm.isc.wccm.base.NlsRef;
import com.ibm.isc.wccm.base.NlsString;
import com.ibm.isc.wccm.base.Text;
import com.ibm.isc.wccm.impl.WccmFactory;
import com.ibm.isc.wccm.impl.WccmObject;

public class BaseFactoryImpl extends WccmFactory implements BaseFactory {

    public EObject create(EClass eClass) {
        switch (eClass.getName()) {
        case "Text":
            return new TextImpl(eClass);
        case "NlsRef":
            return new NlsRefImpl(eClass);
        case "NlsString":
            return new NlsStringImpl(eClass);
        default:
            return super.create(eClass);
        }
    }

    public Text createText() {
        return (Text) create("Text");
    }

    public NlsRef createNlsRef() {
        return (NlsRef) create("NlsRef");
    }

    public NlsString createNlsString() {
        return (NlsString) create("NlsString");
    }

    static class TextImpl extends WccmObject implements Text {
        TextImpl(EClass eClass) {
            super(eClass);
        }

        public NlsRef getNlsRef() {
            return (NlsRef) get("nlsRef");
        }

        public void setNlsRef(NlsRef value) {
            set("nlsRef", value);
        }

        public EList<NlsString> getNlsString() {
            return list("nlsString");
        }

        public String getString() {
            return (String) get("string");
        }

        public void setString(String value) {
            set("string", value);
        }

        /** The plain string, else the first language string, else the bundle key, else "". */
        public String toString() {
            if (getString() != null) {
                return getString();
            }
            if (!getNlsString().isEmpty() && getNlsString().get(0).getValue() != null) {
                return getNlsString().get(0).getValue();
            }
            if (getNlsRef() != null && getNlsRef().getKey() != null) {
                return getNlsRef().getKey();
            }
            return "";
        }
    }

    static class NlsRefImpl extends WccmObject implements NlsRef {
        NlsRefImpl(EClass eClass) {
            super(eClass);
        }

        public String getKey() {
            return (String) get("key");
        }

        public void setKey(String value) {
            set("key", value);
        }

        public String getLocationName() {
            return (String) get("locationName");
        }

        public void setLocationName(String value) {
            set("locationName", value);
        }

        public String getModuleRef() {
            return (String) get("moduleRef");
        }

        public void setModuleRef(String value) {
            set("moduleRef", value);
        }
    }

    static class NlsStringImpl extends WccmObject implements NlsString {
        NlsStringImpl(EClass eClass) {
            super(eClass);
        }

        public String getLang() {
            return (String) get("lang");
        }

        public void setLang(String value) {
            set("lang", value);
        }

        public String getValue() {
            return (String) get("value");
        }

        public void setValue(String value) {
            set("value", value);
        }
    }
}
