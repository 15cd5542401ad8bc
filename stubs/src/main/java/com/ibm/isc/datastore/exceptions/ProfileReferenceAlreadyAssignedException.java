/*
 * Stand-in for the console runtime: a role of a preference profile already belongs to another profile.
 */
package com.ibm.isc.datastore.exceptions;

public class ProfileReferenceAlreadyAssignedException extends Exception {

    public ProfileReferenceAlreadyAssignedException(String message) {
        super(message);
    }
}
