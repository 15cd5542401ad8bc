/*
 * Stand-in for the console runtime: no preference profile has the given unique name (on removal).
 */
package com.ibm.isc.datastore.exceptions;

public class PreferenceProfileNotExistException extends Exception {

    public PreferenceProfileNotExistException(String message) {
        super(message);
    }
}
