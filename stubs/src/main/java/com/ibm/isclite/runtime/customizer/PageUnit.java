/*
 * Stand-in for the console runtime: the unit in which the page composer sizes a new page's
 * windows.
 */
package com.ibm.isclite.runtime.customizer;

public class PageUnit {

    public static final PageUnit PERCENTAGE = new PageUnit("percentage");
    public static final PageUnit PIXELS = new PageUnit("pixels");

    private final String value;

    private PageUnit(String value) {
        this.value = value;
    }

    /** The unit with that value; anything else (or null) is PERCENTAGE. */
    public static PageUnit parse(String value) {
        return PIXELS.value.equals(value) ? PIXELS : PERCENTAGE;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return value;
    }
}
