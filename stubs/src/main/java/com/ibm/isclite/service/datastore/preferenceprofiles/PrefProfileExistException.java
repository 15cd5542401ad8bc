/*
 * Stand-in for the console runtime: another preference profile has the same title.
 */
package com.ibm.isclite.service.datastore.preferenceprofiles;

public class PrefProfileExistException extends Exception {

    public PrefProfileExistException(String message) {
        super(message);
    }
}
