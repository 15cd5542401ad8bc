/*
 * Stand-in for the portal API: the JNDI entry ("portletservice/<interface>") that hands out a
 * portlet service.
 */
package com.ibm.portal.portlet.service;

public interface PortletServiceHome {

    /** The service implementing the given interface. */
    Object getPortletService(Class serviceInterface) throws PortletServiceUnavailableException;
}
