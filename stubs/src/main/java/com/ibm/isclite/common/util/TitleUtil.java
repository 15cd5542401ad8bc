/*
 * Stand-in for the console runtime: resolves and builds the translatable titles (Text) of pages,
 * views, portlets and roles.
 */
package com.ibm.isclite.common.util;

import com.ibm.isc.datastore.TitleServiceException;
import com.ibm.isc.wccm.base.BaseFactory;
import com.ibm.isc.wccm.base.NlsRef;
import com.ibm.isc.wccm.base.NlsString;
import com.ibm.isc.wccm.base.Text;
import com.ibm.isc.wccm.portletentities.PortletEntity;

import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.emf.ecore.util.EcoreUtil;

public class TitleUtil {

    /**
     * The title in the locale: the bundle value when the Text has an NlsRef, else the string of the
     * locale's language (else the first string), else the plain string.
     */
    public static String getTitle(Locale locale, Text text, String moduleRef) throws TitleServiceException {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        if (text == null) {
            throw new TitleServiceException("No title");
        }
        NlsRef ref = text.getNlsRef();
        if (ref != null) {
            try {
                ResourceBundle bundle = ResourceBundle.getBundle(ref.getLocationName(), locale, loader());
                return bundle.getString(ref.getKey());
            } catch (MissingResourceException e) {
                throw new TitleServiceException("Title not found: " + ref.getLocationName() + " " + ref.getKey());
            } catch (NullPointerException e) {
                throw new TitleServiceException("Incomplete title reference");
            }
        }
        if (!text.getNlsString().isEmpty()) {
            for (Iterator i = text.getNlsString().iterator(); i.hasNext();) {
                NlsString s = (NlsString) i.next();
                if (locale.getLanguage().equals(s.getLang())) {
                    return s.getValue();
                }
            }
            return text.getNlsString().get(0).getValue();
        }
        if (text.getString() != null) {
            return text.getString();
        }
        throw new TitleServiceException("Empty title");
    }

    /** The portlet entity's title in the locale, or its unique name when it has none. */
    public static String getTitle(Locale locale, PortletEntity entity, String moduleRef) {
        try {
            return getTitle(locale, entity.getTitle(), moduleRef);
        } catch (TitleServiceException e) {
            return entity.getUniqueName();
        }
    }

    /** A copy of text, or null for null. */
    public static Text copyText(Text text) {
        return text == null ? null : EcoreUtil.copy(text);
    }

    /** A title holding title as the string of the locale's language. */
    public static Text createTitle(String title, Locale locale) {
        Text text = BaseFactory.eINSTANCE.createText();
        NlsString s = BaseFactory.eINSTANCE.createNlsString();
        s.setLang((locale == null ? Locale.getDefault() : locale).getLanguage());
        s.setValue(title);
        text.getNlsString().add(s);
        return text;
    }

    /** Fills in moduleRef as the module of the title's bundle reference when it names none. */
    public static void setTextDefaultModuleRef(Text text, String moduleRef) {
        if (text != null && text.getNlsRef() != null) {
            String m = text.getNlsRef().getModuleRef();
            if (m == null || m.trim().length() == 0) {
                text.getNlsRef().setModuleRef(moduleRef);
            }
        }
    }

    /** The display title of an application role: its unique name. */
    public static String getRoleTitle(Locale locale, String roleUniqueName) {
        return roleUniqueName;
    }

    private static ClassLoader loader() {
        ClassLoader l = Thread.currentThread().getContextClassLoader();
        return l != null ? l : TitleUtil.class.getClassLoader();
    }
}
