/*
 * Stand-in for the portal: its JNDI namespace. As InitialContextFactory it answers
 * "portletservice/<service interface>" with a PortletServiceHome of the registered service (null
 * when none is registered), "portal:uniquename/<name>" with the ObjectID of that unique name and
 * "portal:config/portletdefinition/<application>/<portlet>" with the ObjectID of that portlet
 * definition. Other names go to the factory that was set before (the servlet container's), if any.
 */
package com.ibm.isclite.stub.portal;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

import com.ibm.iscportal.portlet.service.dynamicui.DynamicUIManagerFactoryServiceImpl;
import com.ibm.portal.portlet.service.DynamicUIManagerFactoryService;
import com.ibm.portal.portlet.service.PortletServiceHome;
import com.ibm.portal.portlet.service.PortletServiceUnavailableException;
import com.ibm.portal.portlet.service.URLGeneratorFactoryService;

public class PortalNaming implements InitialContextFactory {

    static final String SERVICE_PREFIX = "portletservice/";
    static final String UNIQUE_NAME_PREFIX = "portal:uniquename/";
    static final String PORTLET_DEFINITION_PREFIX = "portal:config/portletdefinition/";

    private static final Map<String, Object> services = new ConcurrentHashMap<String, Object>();

    private static String previousFactory;

    static {
        registerService(URLGeneratorFactoryService.class, new PageURLs());
        registerService(DynamicUIManagerFactoryService.class, new DynamicUIManagerFactoryServiceImpl());
    }

    /** Makes the service the answer to "portletservice/<serviceInterface name>". */
    public static void registerService(Class serviceInterface, Object service) {
        services.put(serviceInterface.getName(), service);
    }

    /** Makes this factory the default one of new InitialContext(); called when the portal starts. */
    public static synchronized void install() {
        String current = System.getProperty(Context.INITIAL_CONTEXT_FACTORY);
        if (!PortalNaming.class.getName().equals(current)) {
            previousFactory = current;
            System.setProperty(Context.INITIAL_CONTEXT_FACTORY, PortalNaming.class.getName());
        }
    }

    public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
        return new PortalContext(environment);
    }

    /** The answer to a name, or NOT_MINE. */
    static Object resolve(String name) {
        if (name.startsWith(SERVICE_PREFIX)) {
            final String serviceName = name.substring(SERVICE_PREFIX.length());
            if (!services.containsKey(serviceName)) {
                // Looking up an unregistered portlet service gives null here. A JNDI Context
                // lookup throws NameNotFoundException for a name that is not bound.
                return null;
            }
            return new PortletServiceHome() {
                public Object getPortletService(Class serviceInterface) throws PortletServiceUnavailableException {
                    Object service = services.get(serviceInterface.getName());
                    if (service == null) {
                        throw new PortletServiceUnavailableException("No portlet service " + serviceInterface.getName());
                    }
                    return service;
                }
            };
        }
        if (name.startsWith(UNIQUE_NAME_PREFIX)) {
            return new PortalObjectID(name.substring(UNIQUE_NAME_PREFIX.length()));
        }
        if (name.startsWith(PORTLET_DEFINITION_PREFIX)) {
            return new PortalObjectID(name.substring(PORTLET_DEFINITION_PREFIX.length()));
        }
        return NOT_MINE;
    }

    private static final Object NOT_MINE = new Object();

    /** The context of this namespace; names it does not know go to the previous factory's. */
    static class PortalContext implements Context {

        private final Hashtable<Object, Object> env;
        private Context fallback;

        PortalContext(Hashtable<?, ?> environment) {
            env = environment == null ? new Hashtable<Object, Object>() : new Hashtable<Object, Object>(environment);
        }

        private Context fallback() throws NamingException {
            if (fallback == null) {
                if (previousFactory == null) {
                    throw new OperationNotSupportedException("Not part of the portal namespace");
                }
                Hashtable<Object, Object> e = new Hashtable<Object, Object>(env);
                e.put(Context.INITIAL_CONTEXT_FACTORY, previousFactory);
                fallback = new InitialContext(e);
            }
            return fallback;
        }

        public Object lookup(Name name) throws NamingException {
            return lookup(join(name));
        }

        public Object lookup(String name) throws NamingException {
            Object value = resolve(name);
            if (value != NOT_MINE) {
                return value;
            }
            if (previousFactory == null) {
                throw new NameNotFoundException(name);
            }
            return fallback().lookup(name);
        }

        /** "portal:uniquename" + "x.y" as the string "portal:uniquename/x.y". */
        private static String join(Name name) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < name.size(); i++) {
                if (i > 0) {
                    sb.append('/');
                }
                sb.append(name.get(i));
            }
            return sb.toString();
        }

        public void bind(Name name, Object obj) throws NamingException { fallback().bind(name, obj); }
        public void bind(String name, Object obj) throws NamingException { fallback().bind(name, obj); }
        public void rebind(Name name, Object obj) throws NamingException { fallback().rebind(name, obj); }
        public void rebind(String name, Object obj) throws NamingException { fallback().rebind(name, obj); }
        public void unbind(Name name) throws NamingException { fallback().unbind(name); }
        public void unbind(String name) throws NamingException { fallback().unbind(name); }
        public void rename(Name oldName, Name newName) throws NamingException { fallback().rename(oldName, newName); }
        public void rename(String oldName, String newName) throws NamingException { fallback().rename(oldName, newName); }
        public NamingEnumeration<NameClassPair> list(Name name) throws NamingException { return fallback().list(name); }
        public NamingEnumeration<NameClassPair> list(String name) throws NamingException { return fallback().list(name); }
        public NamingEnumeration<Binding> listBindings(Name name) throws NamingException { return fallback().listBindings(name); }
        public NamingEnumeration<Binding> listBindings(String name) throws NamingException { return fallback().listBindings(name); }
        public void destroySubcontext(Name name) throws NamingException { fallback().destroySubcontext(name); }
        public void destroySubcontext(String name) throws NamingException { fallback().destroySubcontext(name); }
        public Context createSubcontext(Name name) throws NamingException { return fallback().createSubcontext(name); }
        public Context createSubcontext(String name) throws NamingException { return fallback().createSubcontext(name); }
        /**
         * The JNDI contract has lookupLink leave a terminal link unfollowed, but here it is a
         * plain lookup. So a name passed on to the previous factory goes to that factory's lookup,
         * not its lookupLink.
         */
        public Object lookupLink(Name name) throws NamingException { return lookup(name); }
        public Object lookupLink(String name) throws NamingException { return lookup(name); }
        /**
         * The name is ignored. Every name, including one handled by the previous factory, gets the
         * same CompositeName parser rather than the parser of the context it names.
         */
        public NameParser getNameParser(Name name) throws NamingException { return getNameParser(""); }

        public NameParser getNameParser(String name) throws NamingException {
            return new NameParser() {
                public Name parse(String n) throws NamingException {
                    return new CompositeName(n);
                }
            };
        }

        public Name composeName(Name name, Name prefix) throws NamingException {
            return ((Name) prefix.clone()).addAll(name);
        }

        public String composeName(String name, String prefix) throws NamingException {
            return prefix.length() == 0 ? name : prefix + "/" + name;
        }

        public Object addToEnvironment(String propName, Object propVal) throws NamingException {
            return env.put(propName, propVal);
        }

        public Object removeFromEnvironment(String propName) throws NamingException {
            return env.remove(propName);
        }

        public Hashtable<?, ?> getEnvironment() throws NamingException {
            return new Hashtable<Object, Object>(env);
        }

        public void close() throws NamingException {
            if (fallback != null) {
                fallback.close();
            }
        }

        public String getNameInNamespace() throws NamingException {
            return "";
        }
    }
}
