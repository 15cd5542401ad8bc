/*
 * Stand-in for the portal API: the portlet service that gives a portlet its dynamic UI control
 * during an action.
 */
package com.ibm.portal.portlet.service;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;

import com.ibm.portal.dynamicui.DynamicUICtrl;
import com.ibm.portal.dynamicui.DynamicUIManagementException;

public interface DynamicUIManagerFactoryService {

    DynamicUICtrl getDynamicUICtrl(ActionRequest request, ActionResponse response, String extensionPoint)
            throws DynamicUIManagementException;
}
