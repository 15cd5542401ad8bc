/*
 * Stand-in for the portal: reads the portlet deployment descriptor (WEB-INF/portlet.xml, JSR-168)
 * of this web module.
 */
package com.ibm.isclite.stub.portal;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.isclite.stub.WebApp;

public class PortletXml {

    /** One portlet of the descriptor. */
    public static class Definition {
        public String name;
        public String className;
        /** portlet-info title, or null. */
        public String title;
        public String shortTitle;
        public String keywords;
        public String resourceBundle;
        public final Map<String, String> initParams = new LinkedHashMap<String, String>();
        public final Map<String, String[]> preferences = new LinkedHashMap<String, String[]>();
        public final List<String> portletModes = new ArrayList<String>();
    }

    /** The portlets of WEB-INF/portlet.xml of this web module. */
    static List<Definition> load() {
        return read(WebApp.file("WEB-INF/portlet.xml"));
    }

    public static List<Definition> read(File file) {
        List<Definition> result = new ArrayList<Definition>();
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.parse(file);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + file + ": " + e, e);
        }
        for (Element p : children(doc.getDocumentElement(), "portlet")) {
            Definition d = new Definition();
            d.name = text(p, "portlet-name");
            d.className = text(p, "portlet-class");
            d.resourceBundle = text(p, "resource-bundle");
            for (Element ip : children(p, "init-param")) {
                d.initParams.put(text(ip, "name"), text(ip, "value"));
            }
            for (Element s : children(p, "supports")) {
                for (Element m : children(s, "portlet-mode")) {
                    // Modes of every supports element are pooled whatever its mime-type, whereas
                    // JSR-168 declares modes per markup type.
                    d.portletModes.add(m.getTextContent().trim().toLowerCase());
                }
            }
            for (Element info : children(p, "portlet-info")) {
                d.title = text(info, "title");
                d.shortTitle = text(info, "short-title");
                d.keywords = text(info, "keywords");
            }
            for (Element prefs : children(p, "portlet-preferences")) {
                for (Element pref : children(prefs, "preference")) {
                    List<String> values = new ArrayList<String>();
                    for (Element v : children(pref, "value")) {
                        values.add(v.getTextContent().trim());
                    }
                    // The read-only element of a preference is not read, so no loaded preference
                    // carries that mark, though JSR-168 descriptors can declare it.
                    d.preferences.put(text(pref, "name"), values.toArray(new String[values.size()]));
                }
            }
            result.add(d);
        }
        return result;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(localName(n))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static String text(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0).getTextContent().trim();
    }
}
