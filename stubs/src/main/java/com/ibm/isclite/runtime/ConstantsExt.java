/*
 * Stand-in for the console runtime: further names shared by the console and its portlets.
 */
package com.ibm.isclite.runtime;

public class ConstantsExt {

    public static final String PORTLETENTITIES_SERVICE = "com.ibm.isclite.service.datastore.portletentities.PortletEntityService";

    /** Request parameter naming the page the save dialog saves. */
    public static final String CUSTOMIZER_SAVE_PAGE_PAGEID = "ISC.customizer.savePage.pageId";
}
