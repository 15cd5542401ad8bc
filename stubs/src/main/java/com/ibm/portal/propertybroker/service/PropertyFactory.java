/*
 * Stand-in for the portal API: the property factory of the property broker (only its type is
 * used).
 */
package com.ibm.portal.propertybroker.service;

public interface PropertyFactory {
}
