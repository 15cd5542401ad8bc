/*
 * Stand-in for the console runtime: small string helpers.
 */
package com.ibm.isclite.common.util;

public class Util {

    private static int layoutCount;

    /** Escapes text for HTML: & < > " and '. */
    public static String htmlEncode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        for (char c : text.toCharArray()) {
            switch (c) {
            case '&': b.append("&amp;"); break;
            case '<': b.append("&lt;"); break;
            case '>': b.append("&gt;"); break;
            case '"': b.append("&quot;"); break;
            case '\'': b.append("&#39;"); break;
            default: b.append(c);
            }
        }
        return b.toString();
    }

    /** A new layout unique name derived from an old one. */
    public static synchronized String generateLayoutUniqueName(String oldUniqueName) {
        String base = oldUniqueName == null ? "layout" : oldUniqueName.replaceFirst("\\.copy\\d+\\.\\d+$", "");
        return base + ".copy" + System.currentTimeMillis() + "." + (++layoutCount);
    }
}
