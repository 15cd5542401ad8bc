/*
 * Stand-in for the console runtime: a portlet window of a page, empty or holding one portlet.
 * The portal stand-in renders the portlet of portlet.xml named getPortletName().
 */
package com.ibm.isclite.runtime.topology;

import com.ibm.isc.datastore.TitleServiceException;
import com.ibm.isc.wccm.base.Text;
import com.ibm.isc.wccm.topology.ComponentDefinition;
import com.ibm.isc.wccm.topology.PortletEntity;
import com.ibm.isc.wccm.topology.TopologyFactory;
import com.ibm.isclite.common.util.TitleUtil;
import com.ibm.isclite.runtime.ConstantsExt;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.portletentities.PortletEntityService;

import java.util.Locale;

public class Window {

    private final String uniqueName;
    private final com.ibm.isc.wccm.topology.Window topologyWindow = TopologyFactory.eINSTANCE.createWindow();
    private PortletEntity portletEntity;
    private String portletName;

    public Window(String uniqueName) {
        this.uniqueName = uniqueName;
        topologyWindow.setUniqueName(uniqueName);
    }

    /** A copy of this window under another name, holding the same portlet. */
    public Window copy(String newUniqueName) {
        Window copy = new Window(newUniqueName);
        copy.portletEntity = portletEntity;
        copy.portletName = portletName;
        copy.topologyWindow.setComponentDefinitionRef(topologyWindow.getComponentDefinitionRef());
        copy.topologyWindow.setTitle(TitleUtil.copyText(topologyWindow.getTitle()));
        return copy;
    }

    /** Puts a portlet entity (unique name entityName) of the portlet portletName into the window. */
    public void setPortlet(String entityName, String portletName, PortletEntity entity) {
        ComponentDefinition definition = TopologyFactory.eINSTANCE.createComponentDefinition();
        definition.setUniqueName(entityName);
        topologyWindow.setComponentDefinitionRef(definition);
        this.portletName = portletName;
        this.portletEntity = entity;
    }

    public void emptyWindow() {
        topologyWindow.setComponentDefinitionRef(null);
        portletName = null;
        portletEntity = null;
    }

    /** The unique name of the portlet entity in the window, or null when it is empty. */
    public String getEntityName() {
        ComponentDefinition definition = topologyWindow.getComponentDefinitionRef();
        return definition == null ? null : definition.getUniqueName();
    }

    /** The window's own title, else the title of the portlet it holds. */
    public String getTitle(Locale locale, String moduleRef) throws TitleServiceException {
        Text title = topologyWindow.getTitle();
        if (title == null && portletEntity != null) {
            title = portletEntity.getTitle();
        }
        if (title == null && getEntityName() != null) {
            try {
                PortletEntityService registry = (PortletEntityService) ServiceManager.getService(ConstantsExt.PORTLETENTITIES_SERVICE);
                com.ibm.isc.wccm.portletentities.PortletEntity entity = registry.getPortletEntity(getEntityName(), moduleRef);
                title = entity == null ? null : entity.getTitle();
            } catch (Exception e) {
                throw new TitleServiceException("No portlet registry: " + e.getMessage());
            }
        }
        if (title == null) {
            throw new TitleServiceException("Window " + uniqueName + " has no title");
        }
        return TitleUtil.getTitle(locale, title, moduleRef);
    }

    public com.ibm.isc.wccm.topology.Window getTopologyWindow() {
        return topologyWindow;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    /** The portlet-name (portlet.xml) of the portlet in the window, or null when it is empty. */
    public String getPortletName() {
        return portletName;
    }
}
