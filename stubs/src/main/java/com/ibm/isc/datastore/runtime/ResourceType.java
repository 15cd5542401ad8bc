/*
 * Stand-in for the console runtime: where a navigation node or view comes from. STATIC nodes
 * belong to the console core, SYSTEM ones to an installed module, SYSTEM_MODIFIED ones are system
 * nodes a user changed (restorable), CUSTOM ones were made by users.
 */
package com.ibm.isc.datastore.runtime;

public class ResourceType {

    public static final ResourceType STATIC = new ResourceType(0, "static");
    public static final ResourceType SYSTEM = new ResourceType(1, "system");
    public static final ResourceType SYSTEM_MODIFIED = new ResourceType(2, "systemModified");
    public static final ResourceType CUSTOM = new ResourceType(3, "custom");

    private final int value;
    private final String name;

    private ResourceType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public static ResourceType get(String name) {
        for (ResourceType t : new ResourceType[] { STATIC, SYSTEM, SYSTEM_MODIFIED, CUSTOM }) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        return null;
    }

    public String toString() {
        return name;
    }
}
