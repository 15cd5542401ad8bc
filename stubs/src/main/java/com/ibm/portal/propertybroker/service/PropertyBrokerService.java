/*
 * Stand-in for the portal API: the property broker portlet service (only its type is used; the
 * portal stand-in offers no property broker).
 */
package com.ibm.portal.propertybroker.service;

public interface PropertyBrokerService {
}
