/*
 * Stand-in for the portal: the PortletPreferences of a portlet window. They start from the
 * portlet's preferences in portlet.xml; store() keeps them in the HTTP session (one map per
 * window).
 */
package com.ibm.isclite.stub.portal;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.portlet.PortletPreferences;
import javax.portlet.ReadOnlyException;
import javax.portlet.ValidatorException;
import javax.servlet.http.HttpSession;

public class PortletPreferencesImpl implements PortletPreferences {

    private static final String KEY = "com.ibm.isclite.stub.portal.preferences.";

    private final Map<String, String[]> defaults;
    private final HttpSession session;
    private final String key;
    private final Map<String, String[]> values = new LinkedHashMap<String, String[]>();

    public PortletPreferencesImpl(Map<String, String[]> defaults, HttpSession session, String windowId) {
        this.defaults = defaults;
        this.session = session;
        this.key = KEY + windowId;
        Map<String, String[]> stored = stored(session, windowId);
        values.putAll(stored != null ? stored : defaults);
    }

    /** The preferences stored for a window, or null. */
    @SuppressWarnings("unchecked")
    static Map<String, String[]> stored(HttpSession session, String windowId) {
        return session == null ? null : (Map<String, String[]>) session.getAttribute(KEY + windowId);
    }

    public boolean isReadOnly(String name) {
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        // Every preference is writable here, whatever read-only flag portlet.xml gives, so
        // setValue and setValues never throw ReadOnlyException.
        return false;
    }

    public String getValue(String name, String def) {
        String[] v = getValues(name, null);
        return v == null || v.length == 0 ? def : v[0];
    }

    public String[] getValues(String name, String[] def) {
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        String[] v = values.get(name);
        return v == null ? def : v.clone();
    }

    public void setValue(String name, String value) throws ReadOnlyException {
        setValues(name, new String[] {value});
    }

    public void setValues(String name, String[] vals) throws ReadOnlyException {
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        values.put(name, vals == null ? null : vals.clone());
    }

    public Enumeration getNames() {
        return Collections.enumeration(values.keySet());
    }

    public Map getMap() {
        return Collections.unmodifiableMap(new LinkedHashMap<String, String[]>(values));
    }

    public void reset(String name) throws ReadOnlyException {
        if (defaults.containsKey(name)) {
            values.put(name, defaults.get(name));
        } else {
            values.remove(name);
        }
    }

    public void store() throws IOException, ValidatorException {
        // No PreferencesValidator runs, and the values last only as long as the HTTP session,
        // unlike a portal, which validates them and persists them on store.
        if (session != null) {
            session.setAttribute(key, new LinkedHashMap<String, String[]>(values));
        }
    }
}
