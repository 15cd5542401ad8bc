/*
 * Stand-in for the console runtime: the preference service (users' portlet preferences, keyed by
 * user and portlet window PII).
 */
package com.ibm.isclite.service.datastore.preferences;

import com.ibm.isc.datastore.DatastoreException;

import java.util.Collection;

public interface PreferenceService {

    Collection getPortletPreferences(String userId, String pii) throws DatastoreException;

    void storePortletPreferences(String userId, String pii, Collection preferences) throws DatastoreException;
}
