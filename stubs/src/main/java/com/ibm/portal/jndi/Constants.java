/*
 * Stand-in for the portal API: the JNDI environment that reaches the portal's naming context
 * ("portal:uniquename/...", "portal:config/portletdefinition/..."). It names the portal
 * stand-in's InitialContextFactory.
 */
package com.ibm.portal.jndi;

import java.util.Hashtable;

import javax.naming.Context;

public class Constants {

    public static final Hashtable ENV = new Hashtable();

    static {
        ENV.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.isclite.stub.portal.PortalNaming");
    }
}
