package com.ibm.isclite.portlet.util;

/**
 * Static helpers shared by the administration portlets.
 */
public class PortletUtils {

    /**
     * Cuts text to at most maxLength characters, ending it with ellipsis when it was cut.
     */
    public static String shorten(String text, int maxLength, String ellipsis) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        int keep = Math.max(0, maxLength - ellipsis.length());
        return text.substring(0, keep) + ellipsis;
    }
}
