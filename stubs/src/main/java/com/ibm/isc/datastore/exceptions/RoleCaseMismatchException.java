/*
 * Stand-in for the console runtime: an application role whose name differs only in case already
 * exists.
 */
package com.ibm.isc.datastore.exceptions;

public class RoleCaseMismatchException extends Exception {

    private final String existingRoleName;

    public RoleCaseMismatchException(String message, String existingRoleName) {
        super(message);
        this.existingRoleName = existingRoleName;
    }

    /** The name of the existing role, as it is spelled there. */
    public String getExistingRoleName() {
        return existingRoleName;
    }
}
