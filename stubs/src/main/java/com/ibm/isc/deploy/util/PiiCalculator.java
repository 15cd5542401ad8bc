/*
 * Stand-in for the console runtime: computes the identifier (PII) of a portlet window from its
 * page's navigation name, its layout's unique name and the window's content key.
 */
package com.ibm.isc.deploy.util;

public class PiiCalculator {

    public static String computePII(String navName, String layoutName, String contentKey) {
        return navName + "/" + layoutName + "/" + contentKey;
    }
}
