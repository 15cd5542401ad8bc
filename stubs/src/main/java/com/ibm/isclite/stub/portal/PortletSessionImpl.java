/*
 * Stand-in for the portal: the PortletSession of a portlet window over the HTTP session. Its id is
 * the HTTP session's id. PORTLET_SCOPE attributes are kept apart per window under
 * "javax.portlet.p.<window id>?<name>" (the encoding PortletSessionUtil decodes);
 * APPLICATION_SCOPE attributes are plain HTTP session attributes.
 */
package com.ibm.isclite.stub.portal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.portlet.PortletContext;
import javax.portlet.PortletSession;
import javax.servlet.http.HttpSession;

public class PortletSessionImpl implements PortletSession {

    private final HttpSession session;
    private final String prefix;
    private final PortletContext context;

    public PortletSessionImpl(HttpSession session, String windowId, PortletContext context) {
        this.session = session;
        this.prefix = scopePrefix(windowId);
        this.context = context;
    }

    /** The HTTP session attribute prefix of a window's PORTLET_SCOPE attributes. */
    public static String scopePrefix(String windowId) {
        return "javax.portlet.p." + windowId + "?";
    }

    public HttpSession getHttpSession() {
        return session;
    }

    private String key(String name, int scope) {
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        return scope == APPLICATION_SCOPE ? name : prefix + name;
    }

    public Object getAttribute(String name) {
        return getAttribute(name, PORTLET_SCOPE);
    }

    public Object getAttribute(String name, int scope) {
        return session.getAttribute(key(name, scope));
    }

    public Enumeration getAttributeNames() {
        return getAttributeNames(PORTLET_SCOPE);
    }

    public Enumeration getAttributeNames(int scope) {
        List<String> names = new ArrayList<String>();
        for (Enumeration<String> e = session.getAttributeNames(); e.hasMoreElements();) {
            String n = e.nextElement();
            if (scope == APPLICATION_SCOPE) {
                names.add(n);
            } else if (n.startsWith(prefix)) {
                names.add(n.substring(prefix.length()));
            }
        }
        return Collections.enumeration(names);
    }

    public long getCreationTime() {
        return session.getCreationTime();
    }

    public String getId() {
        return session.getId();
    }

    public long getLastAccessedTime() {
        return session.getLastAccessedTime();
    }

    public int getMaxInactiveInterval() {
        return session.getMaxInactiveInterval();
    }

    public void invalidate() {
        session.invalidate();
    }

    public boolean isNew() {
        return session.isNew();
    }

    public void removeAttribute(String name) {
        removeAttribute(name, PORTLET_SCOPE);
    }

    public void removeAttribute(String name, int scope) {
        session.removeAttribute(key(name, scope));
    }

    public void setAttribute(String name, Object value) {
        setAttribute(name, value, PORTLET_SCOPE);
    }

    public void setAttribute(String name, Object value, int scope) {
        if (value == null) {
            removeAttribute(name, scope);
        } else {
            session.setAttribute(key(name, scope), value);
        }
    }

    public void setMaxInactiveInterval(int interval) {
        session.setMaxInactiveInterval(interval);
    }

    public PortletContext getPortletContext() {
        return context;
    }
}
