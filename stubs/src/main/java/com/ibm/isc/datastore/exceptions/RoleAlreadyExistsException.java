/*
 * Stand-in for the console runtime: an application role of that name already exists.
 */
package com.ibm.isc.datastore.exceptions;

public class RoleAlreadyExistsException extends Exception {

    public RoleAlreadyExistsException(String message) {
        super(message);
    }
}
