/*
 * Stand-in for the console runtime: a failure of the console core (e.g. a service that cannot be had).
 */
package com.ibm.isclite.runtime;

public class CoreException extends Exception {

    public CoreException(String message) {
        super(message);
    }
}
