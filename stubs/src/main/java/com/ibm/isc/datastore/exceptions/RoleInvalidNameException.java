/*
 * Stand-in for the console runtime: the name is not a valid application role name.
 */
package com.ibm.isc.datastore.exceptions;

public class RoleInvalidNameException extends Exception {

    public RoleInvalidNameException(String message) {
        super(message);
    }
}
