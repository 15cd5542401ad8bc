/*
 * Stand-in for the console runtime: the service registry. A service name is the interface's
 * fully qualified name; the service is the one instance per JVM of "<name>Impl". Together these
 * instances are the in-memory console store; reset() drops them so the next use starts from the
 * seed.
 */
package com.ibm.isclite.service;

import com.ibm.isclite.runtime.CoreException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {

    private static final Map<String, Object> services = new ConcurrentHashMap<String, Object>();

    public static Object getService(String serviceName) throws CoreException {
        Object service = services.get(serviceName);
        if (service == null) {
            synchronized (services) {
                service = services.get(serviceName);
                if (service == null) {
                    try {
                        service = Class.forName(serviceName + "Impl").newInstance();
                    } catch (Exception e) {
                        throw new CoreException("Service not available: " + serviceName + " (" + e + ")");
                    }
                    services.put(serviceName, service);
                }
            }
        }
        return service;
    }

    /** Forgets every service, so the store starts again from its seed. */
    public static void reset() {
        services.clear();
    }
}
