/*
 * Stand-in for the console runtime: the kind of access a role has to a page, view or portlet.
 */
package com.ibm.isc.datastore.runtime;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RoleType {

    public static final RoleType USER = new RoleType("user");
    public static final RoleType EDITOR = new RoleType("editor");
    public static final RoleType ADMINISTRATOR = new RoleType("administrator");

    private static final List ROLE_TYPES = Collections.unmodifiableList(Arrays.asList(USER, EDITOR, ADMINISTRATOR));

    private final String name;

    private RoleType(String name) {
        this.name = name;
    }

    public static RoleType getDefault() {
        return USER;
    }

    public static List getRoleTypes() {
        return ROLE_TYPES;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
