/*
 * Stand-in for the console runtime: a failure of the console datastore.
 */
package com.ibm.isc.datastore;

public class DatastoreException extends Exception {

    public DatastoreException(String message) {
        super(message);
    }
}
