/*
 * Stand-in for the console host: locates the files of this web module (WEB-INF/portlet.xml, the
 * navigation seed). The portal stand-in sets the root to the servlet context's real path; tests and
 * other runs from the project root use src/main/webapp.
 */
package com.ibm.isclite.stub;

import java.io.File;

/**
 * Resolves paths under one root; setRoot ignores null.
 */
public class WebApp {

    private static String root = System.getProperty("console.webapp", "src/main/webapp");

    public static void setRoot(String path) {
        if (path != null) {
            root = path;
        }
    }

    public static File file(String relativePath) {
        return new File(root, relativePath);
    }
}
