/*
 * Stand-in for the console runtime: the eventing service, in memory. Events and wires travel as
 * one string naming pages and layouts; they are kept as the last string stored.
 */
package com.ibm.isclite.service.datastore.eventing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EventingServiceImpl implements EventingService {

    private final List<String> stored = new ArrayList<String>();

    /** The same wires with the old page and layout names replaced by the new ones. */
    public String createNewEventsAndWiresWhenSaveAs(String eventsAndWires, String oldPageId, String oldLayoutName, String newPageId,
            String newLayoutName, Collection allWindows) {
        if (eventsAndWires == null) {
            return null;
        }
        String result = eventsAndWires.replace(oldPageId, newPageId);
        return oldLayoutName == null ? result : result.replace(oldLayoutName, newLayoutName);
    }

    public void updateEventsAndWires(String eventsAndWires, boolean isSaveAs) {
        if (eventsAndWires != null) {
            stored.add(eventsAndWires);
        }
    }

    /** Every events-and-wires string stored so far. */
    public List<String> getStored() {
        return stored;
    }
}
