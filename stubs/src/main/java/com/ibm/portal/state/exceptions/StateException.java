/*
 * Stand-in for the portal API: a portal URL that cannot be built.
 */
package com.ibm.portal.state.exceptions;

public class StateException extends Exception {

    public StateException(String message) {
        super(message);
    }
}
