/*
 * Stand-in for the console runtime: the preference service, in memory.
 */
package com.ibm.isclite.service.datastore.preferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class PreferenceServiceImpl implements PreferenceService {

    private final Map<String, Collection> preferences = new HashMap<String, Collection>();

    /** The stored preferences (PreferenceAdapter) of the user for the window, or null. */
    public synchronized Collection getPortletPreferences(String userId, String pii) {
        Collection stored = preferences.get(userId + "|" + pii);
        return stored == null ? null : new ArrayList(stored);
    }

    public synchronized void storePortletPreferences(String userId, String pii, Collection prefs) {
        preferences.put(userId + "|" + pii, new ArrayList(prefs));
    }
}
