/*
 * Stand-in for the console runtime: a title that cannot be resolved.
 */
package com.ibm.isc.datastore;

public class TitleServiceException extends Exception {

    public TitleServiceException(String message) {
        super(message);
    }
}
