/*
 * Stand-in for the console runtime: the portlet registry, in memory. It holds one portlet
 * definition, with one entity of the same unique name, per portlet of this web module's
 * WEB-INF/portlet.xml; copies add entities to the definition and deletes remove them. Each
 * entity has an access control list (PortletAccessControl); the windows showing an entity are
 * read from the topology service.
 */
package com.ibm.isclite.service.datastore.portletentities;

import com.ibm.isc.datastore.DatastoreException;
import com.ibm.isc.datastore.exceptions.ApplicationDefinitionNotFoundException;
import com.ibm.isc.datastore.exceptions.PortletEntityNotFoundException;
import com.ibm.isc.datastore.runtime.RoleType;
import com.ibm.isc.ha.runtime.RepositoryException;
import com.ibm.isc.wccm.base.Text;
import com.ibm.isc.wccm.portletentities.PortletDefinition;
import com.ibm.isc.wccm.portletentities.PortletEntity;
import com.ibm.isc.wccm.portletentities.PortletWindowIdentifier;
import com.ibm.isc.wccm.portletentities.PortletentitiesFactory;
import com.ibm.isc.wccm.portletentities.ResourceLink;
import com.ibm.isclite.common.util.TitleUtil;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.runtime.resourcepermissions.accesscontrol.PortletAccessControl;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.topology.TopologyServiceImpl;
import com.ibm.isclite.service.portletregistry.PortletModuleBean;
import com.ibm.isclite.service.security.SecurityService;
import com.ibm.isclite.service.security.SecurityServiceImpl;
import com.ibm.isclite.stub.WebApp;
import com.ibm.isclite.stub.portal.PortletXml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.portlet.PortletRequest;

public class PortletEntityServiceImpl implements PortletEntityService {

    /** The module (and portlet application) of this web module's portlets. */
    public static final String MODULE_REF = "com.ibm.isclite.ISCAdminPortlets";
    public static final String PORTLET_APP_ID = MODULE_REF;

    /** Message keys (ISCAdminPortlets bundle) of the repository failures. */
    public static final String KEY_EXISTS = "jsp.message.error.repository.exists";
    public static final String KEY_IN_USE = "jsp.message.error.repository.inuse";

    private static final PortletentitiesFactory FACTORY = PortletentitiesFactory.eINSTANCE;

    /** Portlet definitions by portlet name. */
    private final Map<String, PortletDefinition> definitions = new LinkedHashMap<String, PortletDefinition>();
    /** Access control lists by entity unique name. */
    private final Map<String, List<PortletAccessControl>> acls = new HashMap<String, List<PortletAccessControl>>();

    public PortletEntityServiceImpl() {
        for (PortletXml.Definition d : PortletXml.read(WebApp.file("WEB-INF/portlet.xml"))) {
            PortletDefinition pd = FACTORY.createPortletDefinition();
            pd.setUniqueName(d.name);
            pd.setTitle(TitleUtil.createTitle(d.title != null ? d.title : d.name, Locale.ENGLISH));
            pd.setDescription(d.shortTitle);
            pd.setKeyword(d.keywords);
            ResourceLink link = FACTORY.createResourceLink();
            link.setName(d.name);
            link.setPortletApplication(PORTLET_APP_ID);
            pd.setResourceLinkRef(link);
            PortletEntity pe = FACTORY.createPortletEntity();
            pe.setUniqueName(d.name);
            pe.setTitle(TitleUtil.copyText(pd.getTitle()));
            pe.setDescription(d.shortTitle);
            pe.setKeyword(d.keywords);
            pd.getPortletEntity().add(pe);
            definitions.put(d.name, pd);
            List<PortletAccessControl> acl = new ArrayList<PortletAccessControl>();
            acl.add(deployed(SecurityServiceImpl.ADMIN_ROLE, RoleType.EDITOR.getName()));
            acl.add(deployed("administrator", RoleType.USER.getName()));
            acls.put(d.name, acl);
        }
    }

    private static PortletAccessControl deployed(String role, String roleType) {
        PortletAccessControl ac = new PortletAccessControl(role, roleType);
        ac.setDeployTime(true);
        return ac;
    }

    public PortletEntity getPortletEntity(String uniqueName, String moduleRef) {
        if (moduleRef != null && !MODULE_REF.equals(moduleRef)) {
            return null;
        }
        PortletEntity entity = entity(uniqueName);
        if (entity != null) {
            entity.getPortletWindowIdentifier().clear();
            for (String window : topology().getWindowNamesHoldingPortlet(uniqueName)) {
                PortletWindowIdentifier id = FACTORY.createPortletWindowIdentifier();
                id.setUniqueName(window);
                entity.getPortletWindowIdentifier().add(id);
            }
        }
        return entity;
    }

    public PortletModuleBean getPortletEntity(String uniqueName) {
        return new PortletModuleBean(getPortletEntity(uniqueName, MODULE_REF), MODULE_REF);
    }

    public PortletEntityWrapper getPortletEntity(String moduleRef, String portletAppID, String portletName,
            String entityUniqueName, String sessionId) {
        PortletEntity entity = getPortletEntity(entityUniqueName, moduleRef);
        if (entity == null || !PORTLET_APP_ID.equals(portletAppID)
                || !((PortletDefinition) entity.eContainer()).getUniqueName().equals(portletName)) {
            return null;
        }
        return wrap(entity, security().getUserAppRoles(sessionId));
    }

    public void copyPortletEntity(String originalUniqueName, String newUniqueName, String moduleRef, String title)
            throws PortletEntityNotFoundException, RepositoryException {
        PortletEntity original = existing(originalUniqueName, moduleRef);
        if (entity(newUniqueName) != null) {
            throw new RepositoryException(KEY_EXISTS);
        }
        PortletEntity copy = FACTORY.createPortletEntity();
        copy.setUniqueName(newUniqueName);
        copy.setTitle(TitleUtil.createTitle(title, Locale.getDefault()));
        copy.setDescription(original.getDescription());
        copy.setKeyword(original.getKeyword());
        ((PortletDefinition) original.eContainer()).getPortletEntity().add(copy);
        List<PortletAccessControl> acl = new ArrayList<PortletAccessControl>();
        for (PortletAccessControl ac : acls.get(originalUniqueName)) {
            acl.add(new PortletAccessControl(ac));
        }
        acls.put(newUniqueName, acl);
    }

    /** Deletes a copied entity that no page holds. */
    public void deletePortletEntity(String uniqueName, String moduleRef)
            throws PortletEntityNotFoundException, ApplicationDefinitionNotFoundException, RepositoryException {
        if (!MODULE_REF.equals(moduleRef)) {
            throw new ApplicationDefinitionNotFoundException("No module " + moduleRef);
        }
        PortletEntity entity = existing(uniqueName, moduleRef);
        PortletDefinition definition = (PortletDefinition) entity.eContainer();
        if (definition.getUniqueName().equals(uniqueName) || !topology().getNodesHoldingPortlet(uniqueName).isEmpty()) {
            throw new RepositoryException(KEY_IN_USE);
        }
        definition.getPortletEntity().remove(entity);
        acls.remove(uniqueName);
    }

    public void updatePortletEntity(String uniqueName, String moduleRef, List accessControlList, Text title,
            String sessionId) throws PortletEntityNotFoundException, RepositoryException {
        PortletEntity entity = existing(uniqueName, moduleRef);
        List<PortletAccessControl> acl = new ArrayList<PortletAccessControl>();
        for (Iterator i = accessControlList.iterator(); i.hasNext();) {
            acl.add(new PortletAccessControl((PortletAccessControl) i.next()));
        }
        acls.put(uniqueName, acl);
        if (title != null) {
            entity.setTitle(TitleUtil.copyText(title));
        }
    }

    /** Nothing is cached apart from the store itself, so there is nothing to reload. */
    public void explicitReload() {
    }

    public Collection getAllPortletEntities() throws DatastoreException {
        List all = new ArrayList();
        for (PortletDefinition d : definitions.values()) {
            all.addAll(d.getPortletEntity());
        }
        return all;
    }

    public List getUncategorizedPortlets() {
        List result = new ArrayList();
        for (PortletDefinition d : definitions.values()) {
            for (PortletEntity e : d.getPortletEntity()) {
                if (topology().getNodesHoldingPortlet(e.getUniqueName()).isEmpty()) {
                    List<PortletAccessControl> acl = acls.get(e.getUniqueName());
                    PortletAccessControl first = acl.isEmpty() ? null : acl.get(0);
                    result.add(new PortletEntityWrapper(e, MODULE_REF, PORTLET_APP_ID, d.getUniqueName(),
                            first == null ? null : first.getApplicationRole(), first == null ? null : first.getRoleType()));
                }
            }
        }
        return result;
    }

    public List getUserPortletEntities(PortletRequest request) throws DatastoreException, CoreException {
        List roles = security().getUserAppRoles(request.getPortletSession().getId());
        List result = new ArrayList();
        for (PortletDefinition d : definitions.values()) {
            for (PortletEntity e : d.getPortletEntity()) {
                PortletEntityWrapper w = wrap(e, roles);
                if (w != null) {
                    result.add(w);
                }
            }
        }
        return result;
    }

    /** The entity's access control list (PortletAccessControl, not to be changed). */
    public List<PortletAccessControl> getAccessControl(String uniqueName) throws PortletEntityNotFoundException {
        List<PortletAccessControl> acl = acls.get(uniqueName);
        if (acl == null) {
            throw new PortletEntityNotFoundException("No portlet entity " + uniqueName);
        }
        return acl;
    }

    /** The entity offered through the first of its roles the user holds, or null. */
    private PortletEntityWrapper wrap(PortletEntity entity, List userRoles) {
        for (PortletAccessControl ac : acls.get(entity.getUniqueName())) {
            if (userRoles.contains(ac.getApplicationRole())) {
                return new PortletEntityWrapper(entity, MODULE_REF, PORTLET_APP_ID,
                        ((PortletDefinition) entity.eContainer()).getUniqueName(), ac.getApplicationRole(), ac.getRoleType());
            }
        }
        return null;
    }

    private PortletEntity existing(String uniqueName, String moduleRef) throws PortletEntityNotFoundException {
        PortletEntity entity = MODULE_REF.equals(moduleRef) ? entity(uniqueName) : null;
        if (entity == null) {
            throw new PortletEntityNotFoundException("No portlet entity " + uniqueName + " in module " + moduleRef);
        }
        return entity;
    }

    private PortletEntity entity(String uniqueName) {
        for (PortletDefinition d : definitions.values()) {
            for (PortletEntity e : d.getPortletEntity()) {
                if (e.getUniqueName().equals(uniqueName)) {
                    return e;
                }
            }
        }
        return null;
    }

    private static TopologyServiceImpl topology() {
        return (TopologyServiceImpl) service(Constants.TOPOLOGY_SERVICE);
    }

    private static SecurityServiceImpl security() {
        return (SecurityServiceImpl) service(SecurityService.class.getName());
    }

    private static Object service(String name) {
        try {
            return ServiceManager.getService(name);
        } catch (CoreException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
