/*
 * Stand-in for the console runtime: a portlet entity of the portlet registry as offered to a
 * user, with its module, portlet application and portlet, and the application role (and its role
 * type, as portal role) through which the user may use it.
 */
package com.ibm.isclite.service.datastore.portletentities;

import com.ibm.isc.wccm.portletentities.PortletEntity;

public class PortletEntityWrapper {

    private final PortletEntity portletEntity;
    private final String moduleRef;
    private final String portletAppID;
    private final String portletName;
    private final String applicationRole;
    private final String portalRole;

    public PortletEntityWrapper(PortletEntity portletEntity, String moduleRef, String portletAppID, String portletName,
            String applicationRole, String portalRole) {
        this.portletEntity = portletEntity;
        this.moduleRef = moduleRef;
        this.portletAppID = portletAppID;
        this.portletName = portletName;
        this.applicationRole = applicationRole;
        this.portalRole = portalRole;
    }

    public PortletEntity getPortletEntity() {
        return portletEntity;
    }

    public String getModuleRef() {
        return moduleRef;
    }

    public String getPortletAppID() {
        return portletAppID;
    }

    public String getPortletName() {
        return portletName;
    }

    public String getUniqueName() {
        return portletEntity.getUniqueName();
    }

    public String getApplicationRole() {
        return applicationRole;
    }

    public String getPortalRole() {
        return portalRole;
    }
}
