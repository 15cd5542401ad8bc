/*
 * Stand-in for the portal API: adds dynamic pages to the portal (launching a page from a base
 * page).
 */
package com.ibm.portal.dynamicui;

import com.ibm.portal.ObjectID;
import com.ibm.portal.propertybroker.property.PropertyValue;

public interface DynamicUICtrl {

    /** Creates a page from the page definition and returns the new page's id. */
    ObjectID addPage(ObjectID pageDefinition, java.net.URL url, PropertyValue[] properties)
            throws DynamicUIManagementException;
}
