/*
 * Stand-in for the console runtime: no preference profile has the given unique name.
 */
package com.ibm.isclite.service.datastore.preferenceprofiles;

public class NoSuchPreferenceProfileException extends Exception {

    public NoSuchPreferenceProfileException(String message) {
        super(message);
    }
}
