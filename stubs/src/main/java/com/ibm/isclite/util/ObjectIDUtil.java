/*
 * Stand-in for the console runtime: turns a window PII into the portal ObjectID of the window.
 */
package com.ibm.isclite.util;

import com.ibm.isclite.stub.portal.PortalObjectID;
import com.ibm.portal.ObjectID;

public class ObjectIDUtil {

    public static ObjectID generateObjectID(String pii) {
        return new PortalObjectID(pii);
    }
}
