/*
 * Stand-in for the console runtime: helpers on datastore names. A full name is
 * "<moduleRef>-SPSVS-<nodeID>".
 */
package com.ibm.isc.datastore;

public class DatastoreUtil {

    public static final String SEPARATOR = "-SPSVS-";

    /** Splits a full name into module ref and node id. */
    public static String[] splitString(String fullname) {
        int i = fullname.indexOf(SEPARATOR);
        if (i < 0) {
            return new String[] { fullname };
        }
        return new String[] { fullname.substring(0, i), fullname.substring(i + SEPARATOR.length()) };
    }
}
