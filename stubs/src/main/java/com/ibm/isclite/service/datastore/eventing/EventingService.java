/*
 * Stand-in for the console runtime: the eventing service, which keeps the events and wires
 * between the portlets of a page.
 */
package com.ibm.isclite.service.datastore.eventing;

import com.ibm.isc.ha.runtime.RepositoryException;

import java.util.Collection;

public interface EventingService {

    String createNewEventsAndWiresWhenSaveAs(String eventsAndWires, String oldPageId, String oldLayoutName, String newPageId,
            String newLayoutName, Collection allWindows);

    void updateEventsAndWires(String eventsAndWires, boolean isSaveAs) throws RepositoryException;
}
