/*
 * Stand-in for the console runtime: the module (application definition) of a portlet entity is not known.
 */
package com.ibm.isc.datastore.exceptions;

public class ApplicationDefinitionNotFoundException extends Exception {

    public ApplicationDefinitionNotFoundException(String message) {
        super(message);
    }
}
