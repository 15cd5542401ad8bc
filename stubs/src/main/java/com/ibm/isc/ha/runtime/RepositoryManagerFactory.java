/*
 * Stand-in for the console runtime: transactions of the configuration repository. Everything is
 * kept in memory and applied at once, so a transaction only tracks that it is open.
 */
package com.ibm.isc.ha.runtime;

public class RepositoryManagerFactory {

    private static final ThreadLocal<Boolean> open = new ThreadLocal<Boolean>();

    public static void beginTransaction() throws RepositoryException {
        open.set(Boolean.TRUE);
    }

    public static void commitTransaction() throws RepositoryException {
        if (open.get() == null) {
            throw new RepositoryException("jsp.message.error.repository");
        }
        open.remove();
    }

    public static void rollbackTransaction() {
        open.remove();
    }
}
