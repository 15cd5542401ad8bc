/*
 * Checks the fixed table of related pages that MemoryRelatedTaskFinder holds in memory.
 */
package com.ibm.isclite.portlet.util.relatedtasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MemoryRelatedTaskFinderTest {

    @Test
    public void knownPageListsItsRelatedPagesUnknownPageNone() {
        MemoryRelatedTaskFinder finder = new MemoryRelatedTaskFinder();
        assertArrayEquals(new String[] { "com.ibm.isclite.portlet.manageroles.page", "com.ibm.isclite.portlet.preferenceprofiles.page",
                "com.ibm.isclite.portlet.manageviews.page", "com.ibm.isclite.portlet.manageportlets.page" },
                finder.getRelatedTasksIdentifiers("com.ibm.isclite.portlet.managepages.page"));
        // A page that is not in the table gives null rather than an empty array.
        assertNull(finder.getRelatedTasksIdentifiers("com.ibm.wim.management.navigationElement.users"));
    }
}
