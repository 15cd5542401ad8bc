/*
 * Stand-in for the portal: the dynamic UI service, which hands out the controller that opens
 * dynamic pages and puts portlets into windows for the requesting user.
 */
package com.ibm.iscportal.portlet.service.dynamicui;

import com.ibm.iscportal.dynamicui.DynamicUICtrlImpl;
import com.ibm.portal.dynamicui.DynamicUICtrl;
import com.ibm.portal.dynamicui.DynamicUIManagementException;
import com.ibm.portal.portlet.service.DynamicUIManagerFactoryService;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;

public class DynamicUIManagerFactoryServiceImpl implements DynamicUIManagerFactoryService {

    public DynamicUICtrl getDynamicUICtrl(ActionRequest request, ActionResponse response, String extensionPoint)
            throws DynamicUIManagementException {
        return new DynamicUICtrlImpl(request.getPortletSession().getId());
    }
}
