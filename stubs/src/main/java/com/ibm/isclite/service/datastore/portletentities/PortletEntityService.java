/*
 * Stand-in for the console runtime: the portlet registry, i.e. the portlet definitions of the
 * console's modules and the portlet entities (configured instances, copies included) of each.
 */
package com.ibm.isclite.service.datastore.portletentities;

import com.ibm.isc.datastore.DatastoreException;
import com.ibm.isc.datastore.exceptions.ApplicationDefinitionNotFoundException;
import com.ibm.isc.datastore.exceptions.PortletEntityNotFoundException;
import com.ibm.isc.ha.runtime.RepositoryException;
import com.ibm.isc.wccm.base.Text;
import com.ibm.isc.wccm.portletentities.PortletEntity;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.service.portletregistry.PortletModuleBean;

import java.util.Collection;
import java.util.List;

import javax.portlet.PortletRequest;

public interface PortletEntityService {

    /** The entity of the module, or null. */
    PortletEntity getPortletEntity(String uniqueName, String moduleRef);

    /** The entity with its module; the bean's entity is null when there is none. */
    PortletModuleBean getPortletEntity(String uniqueName);

    /** The entity as offered to the user, or null. */
    PortletEntityWrapper getPortletEntity(String moduleRef, String portletAppID, String portletName,
            String entityUniqueName, String sessionId);

    /** Adds a copy of the entity under a new unique name and title (access control included). */
    void copyPortletEntity(String originalUniqueName, String newUniqueName, String moduleRef, String title)
            throws PortletEntityNotFoundException, RepositoryException;

    void deletePortletEntity(String uniqueName, String moduleRef)
            throws PortletEntityNotFoundException, ApplicationDefinitionNotFoundException, RepositoryException;

    /** Stores the entity's access control list (PortletAccessControl) and, when not null, title. */
    void updatePortletEntity(String uniqueName, String moduleRef, List accessControlList, Text title, String sessionId)
            throws PortletEntityNotFoundException, RepositoryException;

    /** Reloads the registry from its store. */
    void explicitReload();

    /** Every entity (PortletEntity). */
    Collection getAllPortletEntities() throws DatastoreException;

    /** The entities (PortletEntityWrapper) on no page. */
    List getUncategorizedPortlets();

    /** The entities (PortletEntityWrapper) the user of the request may use. */
    List getUserPortletEntities(PortletRequest request) throws DatastoreException, CoreException;
}
