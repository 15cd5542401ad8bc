/*
 * Stand-in for the portal API: the URL generator handed out by URLGeneratorFactoryService (the
 * callers never name its type; this stand-in calls it PageURLGenerator).
 */
package com.ibm.portal.portlet.service;

import com.ibm.portal.ObjectID;
import com.ibm.portal.state.EngineURL;
import com.ibm.portal.state.exceptions.StateException;

public interface PageURLGenerator {

    /** The URL that opens the given page. */
    EngineURL createPageURL(ObjectID pageId) throws StateException;
}
