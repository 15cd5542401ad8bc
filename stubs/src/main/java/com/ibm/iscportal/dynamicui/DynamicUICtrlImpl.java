/*
 * Stand-in for the portal: the dynamic UI controller of one user. addPage opens a new instance
 * of a page (a dynamic page copied from the page definition) in the user's taskbar; addPortlet
 * puts a portlet into a window of a page.
 */
package com.ibm.iscportal.dynamicui;

import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.wccm.topology.PortletEntity;
import com.ibm.isclite.common.util.TaskbarUtil;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.topology.Page;
import com.ibm.isclite.runtime.topology.Window;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.navigation.NavigationServiceImpl;
import com.ibm.isclite.service.datastore.topology.TopologyServiceImpl;
import com.ibm.isclite.stub.portal.PortalObjectID;
import com.ibm.portal.ObjectID;
import com.ibm.portal.dynamicui.DynamicUICtrl;
import com.ibm.portal.dynamicui.DynamicUIManagementException;
import com.ibm.portal.propertybroker.property.PropertyValue;

import javax.servlet.http.HttpSession;

public class DynamicUICtrlImpl implements DynamicUICtrl {

    private final String sessionId;

    public DynamicUICtrlImpl(String sessionId) {
        this.sessionId = sessionId;
    }

    public ObjectID addPage(ObjectID pageDefinition, java.net.URL url, PropertyValue[] properties) throws DynamicUIManagementException {
        try {
            NavigationNode template = ((NavigationServiceImpl) ServiceManager.getService(Constants.NAVIGATION_SERVICE))
                    .getNodeById(pageDefinition.toString());
            if (template == null || template.getType() != 2) {
                throw new DynamicUIManagementException("No page definition " + pageDefinition);
            }
            Page page = ((TopologyServiceImpl) ServiceManager.getService(Constants.TOPOLOGY_SERVICE)).addDynamicPage(template);
            HttpSession session = TaskbarUtil.GetSession(sessionId);
            if (session != null) {
                TaskbarUtil.addPage(session, page.getUniqueID());
            }
            return new PortalObjectID(page.getUniqueID());
        } catch (DynamicUIManagementException e) {
            throw e;
        } catch (Exception e) {
            throw new DynamicUIManagementException(e.getMessage());
        }
    }

    /** Puts the portlet entity into the window; the portlet is the entity's portlet definition. */
    public void addPortlet(ObjectID portletDefinitionId, Object properties, Object url, PortletEntity entity, String applicationRole,
            String portalRole, Window window) throws DynamicUIManagementException {
        if (window == null || entity == null || entity.getPortletDefinitionRef() == null) {
            throw new DynamicUIManagementException("No window or portlet for " + portletDefinitionId);
        }
        window.setPortlet(entity.getUniqueName(), entity.getPortletDefinitionRef().getUniqueName(), entity);
    }
}
