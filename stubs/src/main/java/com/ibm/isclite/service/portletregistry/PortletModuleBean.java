/*
 * Stand-in for the console runtime: a portlet entity of the portlet registry with the module it
 * belongs to.
 */
package com.ibm.isclite.service.portletregistry;

import com.ibm.isc.wccm.portletentities.PortletEntity;

/**
 * Holds a portlet entity and module reference, both fixed at construction.
 */
public class PortletModuleBean {

    private final PortletEntity portletEntity;
    private final String moduleRef;

    public PortletModuleBean(PortletEntity portletEntity, String moduleRef) {
        this.portletEntity = portletEntity;
        this.moduleRef = moduleRef;
    }

    /** The entity, or null when the registry has none of the asked name. */
    public PortletEntity getPortletEntity() {
        return portletEntity;
    }

    public String getModuleRef() {
        return moduleRef;
    }
}
