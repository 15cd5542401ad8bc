/*
 * Stand-in for the console runtime: no portlet entity has the given unique name.
 */
package com.ibm.isc.datastore.exceptions;

public class PortletEntityNotFoundException extends Exception {

    public PortletEntityNotFoundException(String message) {
        super(message);
    }
}
