/*
 * Stand-in for the portal API: a failure of the dynamic UI (adding pages or portlets).
 */
package com.ibm.portal.dynamicui;

public class DynamicUIManagementException extends Exception {

    public DynamicUIManagementException(String message) {
        super(message);
    }

    public DynamicUIManagementException(String message, Throwable cause) {
        super(message, cause);
    }
}
