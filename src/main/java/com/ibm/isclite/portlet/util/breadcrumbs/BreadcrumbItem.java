/*
 * Holds one breadcrumb entry: a full title, a shortened display title that the trail code fills
 * in, and a map of string parameters; two items are equal when their titles are equal, and the
 * trail uses this to reject duplicates.
 */
package com.ibm.isclite.portlet.util.breadcrumbs;

import java.util.HashMap;

public class BreadcrumbItem {

    /**
     * Starts empty, so an item built with the no-argument constructor has a non-null title for
     * equals.
     */
    private String title = "";
    private String shortTitle;
    private HashMap params;

    /**
     * Constructor
     */
    public BreadcrumbItem() {
        params = new HashMap();
    }

    /**
     * Constructor
     */
    public BreadcrumbItem(String title) {
        this.title = title;
        params = new HashMap();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    /**
     * Returns the live map, so changes made through it are changes to this item.
     */
    public HashMap getParams() {
        return params;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public boolean equals(Object obj) {

        boolean ret = false;
        if ((obj != null) && (obj instanceof BreadcrumbItem)) {
            if (this.getTitle().equals(((BreadcrumbItem) obj).getTitle())) {
                ret = true;
            }
        }
        return ret;
    }
}
