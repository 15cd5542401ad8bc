/*
 * Stand-in for the portal: a portlet window on a console page (the window id, the page showing
 * it and the portlet in it).
 */
package com.ibm.isclite.stub.portal;

public class PortletWindow {

    final String pageId;
    final String windowId;
    final PortletXml.Definition definition;
    final PortletConfigImpl config;
    final PortletContextImpl context;

    PortletWindow(String pageId, String windowId, PortletXml.Definition definition, PortletConfigImpl config,
            PortletContextImpl context) {
        this.pageId = pageId;
        this.windowId = windowId;
        this.definition = definition;
        this.config = config;
        this.context = context;
    }

    /** The namespace of the window: a name part unique to it. */
    String getNamespace() {
        StringBuilder sb = new StringBuilder("P");
        for (char c : windowId.toCharArray()) {
            sb.append(Character.isLetterOrDigit(c) ? c : '_');
        }
        return sb.append('_').append(Integer.toHexString(windowId.hashCode())).append('_').toString();
    }

    boolean isModeAllowed(javax.portlet.PortletMode mode) {
        return mode != null && definition.portletModes.contains(mode.toString());
    }
}
