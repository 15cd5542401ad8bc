/*
 * Maps a page ID to the IDs of pages offered as its related tasks.
 */
package com.ibm.isclite.portlet.util.relatedtasks;

public interface IRelatedTaskFinder {

    public String[] getRelatedTasksIdentifiers(String currentPageId);

}
