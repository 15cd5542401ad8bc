/*
 * Stand-in for the console runtime: the topology service (pages with their layouts and windows).
 */
package com.ibm.isclite.service.datastore.topology;

import com.ibm.isc.datastore.DatastoreException;
import com.ibm.isclite.runtime.topology.Page;

public interface TopologyService {

    Page getPage(String moduleRef, String pageRef, String sessionId) throws DatastoreException;

    Page getCurrentpage(String sessionId);

    String getModNavPgWinNamefromPIIToModuleNavLayoutWindowName(String windowUniqueName);
}
