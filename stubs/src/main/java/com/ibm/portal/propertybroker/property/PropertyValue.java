/*
 * Stand-in for the portal API: a property value passed to a new dynamic page (only its type is
 * used; callers pass null).
 */
package com.ibm.portal.propertybroker.property;

public interface PropertyValue {
}
