/*
 * Stand-in for the console host: the console finds a user's HTTP session from a portlet session id.
 * The portal stand-in registers each HTTP session it serves; the portlet session id is the HTTP
 * session id.
 */
package com.ibm.isclite.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

/**
 * Holds sessions by id in a concurrent map; null id gives null.
 */
public class SessionRegistry {

    private static final Map<String, HttpSession> sessions = new ConcurrentHashMap<String, HttpSession>();

    public static void register(HttpSession session) {
        sessions.put(session.getId(), session);
    }

    public static HttpSession get(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }
}
