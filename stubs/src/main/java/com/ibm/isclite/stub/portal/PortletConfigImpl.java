/*
 * Stand-in for the portal: the PortletConfig of a portlet of portlet.xml. Its resource bundle is
 * the portlet's resource-bundle, with the portlet-info title, short title and keywords for the keys
 * that bundle does not have.
 */
package com.ibm.isclite.stub.portal;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;

public class PortletConfigImpl implements PortletConfig {

    private final PortletXml.Definition definition;
    private final PortletContext context;

    public PortletConfigImpl(PortletXml.Definition definition, PortletContext context) {
        this.definition = definition;
        this.context = context;
    }

    public String getPortletName() {
        return definition.name;
    }

    public PortletContext getPortletContext() {
        return context;
    }

    public ResourceBundle getResourceBundle(Locale locale) {
        ResourceBundle named = null;
        if (definition.resourceBundle != null) {
            try {
                named = ResourceBundle.getBundle(definition.resourceBundle, locale,
                        Thread.currentThread().getContextClassLoader());
            } catch (MissingResourceException e) {
                named = null;
            }
        }
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("javax.portlet.title", definition.title != null ? definition.title : definition.name);
        if (definition.shortTitle != null) {
            info.put("javax.portlet.short-title", definition.shortTitle);
        }
        if (definition.keywords != null) {
            info.put("javax.portlet.keywords", definition.keywords);
        }
        return new InfoBundle(named, info);
    }

    public String getInitParameter(String name) {
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        return definition.initParams.get(name);
    }

    public Enumeration getInitParameterNames() {
        return Collections.enumeration(definition.initParams.keySet());
    }

    /** The named bundle first, then the portlet-info values. */
    private static class InfoBundle extends ResourceBundle {
        private final ResourceBundle named;
        private final Map<String, Object> info;

        InfoBundle(ResourceBundle named, Map<String, Object> info) {
            this.named = named;
            this.info = info;
        }

        protected Object handleGetObject(String key) {
            if (named != null && named.containsKey(key)) {
                return named.getObject(key);
            }
            return info.get(key);
        }

        public Enumeration<String> getKeys() {
            Set<String> keys = new HashSet<String>(info.keySet());
            if (named != null) {
                keys.addAll(Collections.list(named.getKeys()));
            }
            return Collections.enumeration(keys);
        }
    }
}
