/*
 * Stand-in for the console runtime: the favorites service, which stores user pages (saved from
 * the page composer) and removes or restores them.
 */
package com.ibm.isclite.service.datastore.favorite;

import com.ibm.isc.datastore.DatastoreException;
import com.ibm.isc.ha.runtime.RepositoryException;
import com.ibm.isclite.runtime.topology.Page;

import javax.servlet.http.HttpSession;

public interface FavoriteService {

    void removePage(String fullname) throws DatastoreException;

    void restoreLayout(String fullname);

    void restorePWIs(String moduleRef, Page page);

    void savePage(HttpSession session, Page page, String parentFullname, String upperSiblingId) throws RepositoryException;

    void savePageAs(HttpSession session, Page page, String parentFullname, String upperSiblingId) throws RepositoryException;
}
