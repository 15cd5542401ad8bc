/*
 * Stand-in for the portal API: a portal URL; toString() gives the URL to send the browser to.
 */
package com.ibm.portal.state;

public interface EngineURL {

    String toString();
}
