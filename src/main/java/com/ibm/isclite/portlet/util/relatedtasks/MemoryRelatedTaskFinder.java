/*
 * Answers related-task lookups from a fixed in-memory table of portal page IDs. Each call builds
 * five ID arrays and a six-entry HashMap from them, then returns the array stored under the
 * requested page ID. The save-page ID shares the manage-pages list, and no list contains the key
 * it is stored under.
 */
package com.ibm.isclite.portlet.util.relatedtasks;

import java.util.HashMap;
import java.util.Map;

public class MemoryRelatedTaskFinder implements IRelatedTaskFinder {

    public MemoryRelatedTaskFinder() {
    }

    public String[] getRelatedTasksIdentifiers(String currentPageId) {

        // The preference-profile and manage-roles pages get six entries, including the users and
        // groups navigation elements; the other pages get four.
        String[] relatedPageIds4MPP = {"com.ibm.isclite.portlet.manageroles.page", "com.ibm.wim.management.navigationElement.users",
                                       "com.ibm.wim.management.navigationElement.groups", "com.ibm.isclite.portlet.managepages.page",
                                       "com.ibm.isclite.portlet.manageviews.page", "com.ibm.isclite.portlet.manageportlets.page" };

        String[] relatedPageIds4MR = {"com.ibm.wim.management.navigationElement.users", "com.ibm.wim.management.navigationElement.groups",
                                      "com.ibm.isclite.portlet.preferenceprofiles.page", "com.ibm.isclite.portlet.managepages.page",
                                      "com.ibm.isclite.portlet.manageviews.page", "com.ibm.isclite.portlet.manageportlets.page" };

        String[] relatedPageIds4MP = {"com.ibm.isclite.portlet.manageroles.page", "com.ibm.isclite.portlet.preferenceprofiles.page",
                                      "com.ibm.isclite.portlet.manageviews.page", "com.ibm.isclite.portlet.manageportlets.page"};

        String[] relatedPageIds4MV = {"com.ibm.isclite.portlet.manageroles.page", "com.ibm.isclite.portlet.preferenceprofiles.page",
                                      "com.ibm.isclite.portlet.manageportlets.page", "com.ibm.isclite.portlet.managepages.page"};

        String[] relatedPageIds4MPO = {"com.ibm.isclite.portlet.manageroles.page", "com.ibm.isclite.portlet.preferenceprofiles.page",
                                       "com.ibm.isclite.portlet.manageviews.page", "com.ibm.isclite.portlet.managepages.page"};

        // The map and arrays are rebuilt on every call, so a caller may change the returned array
        // without affecting later lookups.
        Map relatedTasks = new HashMap();
        relatedTasks.put("com.ibm.isclite.portlet.preferenceprofiles.page", relatedPageIds4MPP);
        relatedTasks.put("com.ibm.isclite.portlet.manageroles.page", relatedPageIds4MR);
        relatedTasks.put("com.ibm.isclite.portlet.managepages.page", relatedPageIds4MP);
        relatedTasks.put("com.ibm.isclite.portlet.manageviews.page", relatedPageIds4MV);
        relatedTasks.put("com.ibm.isclite.portlet.manageportlets.page", relatedPageIds4MPO);
        relatedTasks.put("com.ibm.isclite.portlet.manageconsoleresources.savepage.page", relatedPageIds4MP);

        // HashMap.get returns null for an unknown ID, null included, and callers must read that as
        // no related tasks; manageviews.page, for example, yields four IDs, starting with
        // manageroles.page.
        return (String[])relatedTasks.get(currentPageId);
    }

}
