/*
 * Stand-in for the console runtime: a failure of the configuration repository; its key is a message key of the ISCAdminPortlets bundle.
 */
package com.ibm.isc.ha.runtime;

public class RepositoryException extends Exception {

    public RepositoryException(String message) {
        super(message);
    }

    /** The message key of the failure. */
    public String getKey() {
        return getMessage();
    }
}
