/*
 * Stand-in for the console runtime: the kinds of built-in views a preference profile can offer in
 * the console's view selector, All tasks first.
 */
package com.ibm.isclite.service.datastore.preferenceprofiles;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ConsoleViewType {

    /** Every page the user may see. */
    public static final ConsoleViewType ALL_TASKS = new ConsoleViewType("allTasks");
    /** The user's favorite pages. */
    public static final ConsoleViewType FAVORITES = new ConsoleViewType("favorites");

    private static final List<ConsoleViewType> ALL = Collections.unmodifiableList(Arrays.asList(ALL_TASKS, FAVORITES));

    private final String id;

    private ConsoleViewType(String id) {
        this.id = id;
    }

    public static List<ConsoleViewType> getAllConsoleViews() {
        return ALL;
    }

    public String getId() {
        return id;
    }

    public String toString() {
        return id;
    }
}
